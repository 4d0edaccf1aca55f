/*
 * The Java field longitute is read and written as the JSON key longitude.
 */
package com.pritafen.app.model;

import com.google.gson.annotations.SerializedName;

@lombok.Data
public class UpdateLocationRequestModel {
    @SerializedName("latitude")
    double latitude;
    @SerializedName("longitude")
    double longitute;
    @SerializedName("user_id")
    String userId;
}
