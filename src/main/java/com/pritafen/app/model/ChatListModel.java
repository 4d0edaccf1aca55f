/*
 * Gson-mapped name and message pair for a chat list entry.
 */
package com.pritafen.app.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ChatListModel {
    @SerializedName("name")
    String name;
    @SerializedName("message")
    String message;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }
}
