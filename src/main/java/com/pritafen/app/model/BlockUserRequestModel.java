/*
 * Request body for blocking a user, sent as blocker and blocked ids and numbers under snake_case
 * keys.
 */
package com.pritafen.app.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class BlockUserRequestModel {
    /**
     * The blocker fields are private with camelCase accessors, while the blocked fields are public
     * and underscored.
     */
    @SerializedName("blocker_id")
    private String blockerId;
    @SerializedName("blocker_number")
    private String blockerNumber;
    @SerializedName("blocked_id")
    public String blocked_id;
    @SerializedName("blocked_number")
    public String blocked_number;

    /**
     * Each blocked field has two accessor pairs, underscored and camelCase, that read and write
     * the same field.
     */
    public void setBlocked_id(String blocked_id) {
        this.blocked_id = blocked_id;
    }

    public void setBlocked_number(String blocked_number) {
        this.blocked_number = blocked_number;
    }

    public String getBlocked_id() {
        return blocked_id;
    }

    public String getBlocked_number() {
        return blocked_number;
    }

    public String getBlockerId() {
        return blockerId;
    }

    public void setBlockerId(String blockerId) {
        this.blockerId = blockerId;
    }

    public String getBlockerNumber() {
        return blockerNumber;
    }

    public void setBlockerNumber(String blockerNumber) {
        this.blockerNumber = blockerNumber;
    }

    public String getBlockedId() {
        return blocked_id;
    }

    public void setBlockedId(String blocked_id) {
        this.blocked_id = blocked_id;
    }

    public String getBlockedNumber() {
        return blocked_number;
    }

    public void setBlockedNumber(String blocked_number) {
        this.blocked_number = blocked_number;
    }
}
