/*
 * Unblock request naming the blocker and the blocked user by id and number. Lombok makes the
 * accessors and Gson writes the snake_case keys.
 */
package com.pritafen.app.model;

import com.google.gson.annotations.SerializedName;

@lombok.Data
public class UnBlockedUserRequestModel {
    @SerializedName("blocker_id")
    private String blockerId;
    @SerializedName("blocker_number")
    private String blockerNumber;
    @SerializedName("blocked_id")
    private String blockedId;
    @SerializedName("blocked_number")
    private String blockedNumber;
}
