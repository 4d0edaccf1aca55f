package com.pritafen.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * id is a QuickBlox user id.
 */
@lombok.Data
public class AcceptedUserList {
    @SerializedName("id")
    String id;
}
