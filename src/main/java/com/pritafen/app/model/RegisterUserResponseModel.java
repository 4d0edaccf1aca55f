/*
 * Maps a registration response: Gson reads the JSON "data" object, whose "user_add" entry holds
 * the registered user's name, gender, mobile number, email and external id.
 */
package com.pritafen.app.model;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;

@lombok.Data
@EqualsAndHashCode(callSuper = false)
public class RegisterUserResponseModel extends BaseResponseModel {
    /**
     * Null when the response has no "data" key, so callers must check it before reading the user.
     */
    @SerializedName("data")
    Data data;

    @lombok.Data
    public class Data {
        @SerializedName("user_add")
        User user;
    }

    @lombok.Data
    public class User {
        @SerializedName("full_name")
        public String fullName;
        @SerializedName("gender")
        public String gender;
        @SerializedName("mobile_number")
        public String mobileNumber;
        @SerializedName("email_id")
        public String emailId;
        @SerializedName("external_id")
        public String externalId;
    }

}
