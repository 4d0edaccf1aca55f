package com.pritafen.app.model;

import com.google.gson.annotations.SerializedName;

public class AcceptUserRequestModel {
    @SerializedName("requested_by_id")
    private String requested_by_id;
    @SerializedName("requested_by_number")
    private String requested_by_number;
    @SerializedName("request_to_id")
    private String request_to_id;
    @SerializedName("request_to_number")
    private String request_to_number;

    /**
     * The underscored getter and setter names mirror the field names exactly, so Lombok-style
     * naming does not apply to this class.
     */
    public String getRequested_by_id() {
        return requested_by_id;
    }

    public void setRequested_by_id(String requested_by_id) {
        this.requested_by_id = requested_by_id;
    }

    public String getRequested_by_number() {
        return requested_by_number;
    }

    public void setRequested_by_number(String requested_by_number) {
        this.requested_by_number = requested_by_number;
    }

    public String getRequest_to_id() {
        return request_to_id;
    }

    public void setRequest_to_id(String request_to_id) {
        this.request_to_id = request_to_id;
    }

    public String getRequest_to_number() {
        return request_to_number;
    }

    public void setRequest_to_number(String request_to_number) {
        this.request_to_number = request_to_number;
    }
}
