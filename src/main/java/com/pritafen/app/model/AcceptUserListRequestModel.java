/*
 * Lombok adds accessors; Gson reads and writes user_id under that key.
 */
package com.pritafen.app.model;

import com.google.gson.annotations.SerializedName;

@lombok.Data
public class AcceptUserListRequestModel {
    @SerializedName("user_id")
    String user_id;
}
