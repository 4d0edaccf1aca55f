/*
 * Request body for a spam report, carrying an id and a number for both the spammer and the spammed
 * user; Gson writes each field under its snake_case key.
 */
package com.pritafen.app.model;

import com.google.gson.annotations.SerializedName;

public class ReportSpamUserRequestModel {
    @SerializedName("spammer_id")
    private String spammer_id;

    public String getSpammer_id() {
        return spammer_id;
    }

    public void setSpammer_id(String spammer_id) {
        this.spammer_id = spammer_id;
    }


    public String getSpammer_number() {
        return spammer_number;
    }

    public void setSpammer_number(String spammer_number) {
        this.spammer_number = spammer_number;
    }

    public String getSpammed_id() {
        return spammed_id;
    }

    public void setSpammed_id(String spammed_id) {
        this.spammed_id = spammed_id;
    }

    public String getSpammed_number() {
        return spammed_number;
    }

    public void setSpammed_number(String spammed_number) {
        this.spammed_number = spammed_number;
    }

    @SerializedName("spammer_number")
    private String spammer_number;
    @SerializedName("spammed_id")
    private String spammed_id;
    @SerializedName("spammed_number")
    private String spammed_number;
}
