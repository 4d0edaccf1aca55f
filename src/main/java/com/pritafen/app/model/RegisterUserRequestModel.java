package com.pritafen.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Read by DataManager.getParams through reflection: fields stay public and annotated.
 */
@lombok.Data
public class RegisterUserRequestModel {
    @SerializedName("full_name")
    public String fullName;
    @SerializedName("mobile_number")
    public String mobileNumber;
    @SerializedName("email_id")
    public String emailId;
    @SerializedName("gender")
    public String gender;
    @SerializedName("country_code")
    public String countryCode;
}
