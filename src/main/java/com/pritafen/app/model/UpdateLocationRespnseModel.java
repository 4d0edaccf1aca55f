package com.pritafen.app.model;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;

@lombok.Data
@EqualsAndHashCode(callSuper = false)
public class UpdateLocationRespnseModel extends BaseResponseModel {
    /**
     * Null when the server has no picture for the user.
     */
    @SerializedName("profile_pic")
    String profile_pic;
}
