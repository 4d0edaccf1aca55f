/*
 * Unblock response: Gson reads "data" into UnBlockUserData, which holds two lists, one of
 * UnBlockedUsers id and number pairs and one of BlockedBy entries. The handwritten getData and
 * setData take the place of the ones Lombok would generate.
 */
package com.pritafen.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality and hash code compare only data and ignore fields inherited from BaseResponseModel.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class UnBlockedUserResponseModel extends BaseResponseModel {
    @SerializedName("data")
    UnBlockUserData data;

    public UnBlockUserData getData() {
        return data;
    }

    public void setData(UnBlockUserData data) {
        this.data = data;
    }

    public class UnBlockUserData {
        public List<UnBlockedUsers> getBlockedUsers() {
            return blockedUsers;
        }

        public void setBlockedUsers(List<UnBlockedUsers> blockedUsers) {
            this.blockedUsers = blockedUsers;
        }

        public List<BlockedBy> getBlocked_by() {
            return blocked_by;
        }

        public void setBlocked_by(List<BlockedBy> blocked_by) {
            this.blocked_by = blocked_by;
        }

        private List<UnBlockedUsers> blockedUsers;
        private List<BlockedBy> blocked_by;


    }

    private class UnBlockedUsers {
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        private String id;
        private String number;
    }
}
