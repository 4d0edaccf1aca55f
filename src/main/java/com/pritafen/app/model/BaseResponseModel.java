/*
 * Common Gson envelope for API responses, carrying a numeric status and a message that the
 * response models inherit.
 */
package com.pritafen.app.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class BaseResponseModel {

    /**
     * Both fields are public and also have accessors, so subclasses and callers may use either
     * form.
     */
    @SerializedName("status")
    public int status;

    @SerializedName("message")
    public String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
