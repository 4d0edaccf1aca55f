package com.pritafen.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One user found by the nearby search; distance is how far that user is, in unit.
 */
@lombok.Data
public class DataSearch implements Serializable {
    @SerializedName("user")
    User user;
    @SerializedName("distance")
    String distance;
    @SerializedName("unit")
    String unit;
    @SerializedName("profile_pic")
    String profile_pic;

    @lombok.Data
    public static class User implements Serializable {
        /**
         * The QuickBlox user id.
         */
        @SerializedName("id")
        int id;
        @SerializedName("full_name")
        String fullName;
    }
}
