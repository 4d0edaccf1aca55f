package com.pritafen.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * distance is a number in unit ("km" or "mi").
 */
@lombok.Data
public class SearchNearByUserRequestModel {
    @SerializedName("latitude")
    double latitude;
    @SerializedName("longitude")
    double longitute;
    @SerializedName("distance")
    String distance;
    @SerializedName("unit")
    String unit;
}
