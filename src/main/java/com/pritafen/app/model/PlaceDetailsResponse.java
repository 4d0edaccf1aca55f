/*
 * Gson fills this from the Place Details JSON. results is null when the reply has no result
 * object, so check getResults before calling getIcon.
 */
package com.pritafen.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Google Place Details reply. Only the place's icon is read.
 */
public class PlaceDetailsResponse {

    @SerializedName("result")
    @Expose
    private Results results;

    public Results getResults() {
        return results;
    }

    public static class Results {

        @SerializedName("icon")
        @Expose
        private String icon;

        public String getIcon() {
            return icon;
        }
    }
}
