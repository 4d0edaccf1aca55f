package com.pritafen.app.model;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;

@lombok.Data
@EqualsAndHashCode(callSuper = false)
public class LoginResponseModel extends BaseResponseModel {
    /**
     * Sent with every later DataManager call.
     */
    @SerializedName("auth_key")
    String authKey;
    /**
     * The QuickBlox password of this user.
     */
    @SerializedName("password")
    String password;
}
