package com.pritafen.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Read by DataManager.getParams through reflection: fields stay public and annotated.
 */
@lombok.Data
public class LoginRequestModel {
    @SerializedName("mobile_number")
    public String mobileNumber;
    @SerializedName("country_code")
    public String countryCode;
    @SerializedName("otp")
    public String otp;
}
