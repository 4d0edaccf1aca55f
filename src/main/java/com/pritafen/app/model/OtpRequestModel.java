package com.pritafen.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Sent through DataManager.getParams, which reads the declared fields by reflection from another
 * package, so every field is public and carries its SerializedName key.
 */
@lombok.Data
public class OtpRequestModel {
    @SerializedName("mobile_number")
    public String mobileNumber;
    @SerializedName("country_code")
    public String countryCode;
}
