package com.pritafen.app.model;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;

/**
 * data is null when the upload is refused, e.g. with the message "Invalid Auth Key.".
 */
@lombok.Data
@EqualsAndHashCode(callSuper = false)
public class MediaPostResponse extends BaseResponseModel {
    @SerializedName("data")
    Data data;

    @lombok.Data
    public static class Data {
        @SerializedName("file_id")
        int fileId;
        /**
         * The URL the uploaded file is served from.
         */
        @SerializedName("file_path")
        String file_Path;
    }
}
