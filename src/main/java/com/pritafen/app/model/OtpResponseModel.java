package com.pritafen.app.model;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;

@lombok.Data
@EqualsAndHashCode(callSuper = false)
public class OtpResponseModel extends BaseResponseModel {
    /**
     * The code the server sent; VerifyOtpActivity compares what the user types with it.
     */
    @SerializedName("otp")
    String otp;
}
