/*
 * Gson target for the block-list response, adding a "data" object with the users who blocked this
 * user, the users this user blocked, and an admin-block marker.
 */
package com.pritafen.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BlockUserListResponse extends BaseResponseModel{

    /**
     * Absent "data" leaves this null, as it is whenever the server returns only status and
     * message.
     */
    @SerializedName("data")
    @Expose
    private BlockUserListResponse.Data data;

    public BlockUserListResponse.Data getData() {
        return data;
    }

    public void setData(BlockUserListResponse.Data data) {
        this.data = data;
    }

    /**
     * Inner non-static class, so each instance is tied to its enclosing response.
     */
    public class Data {

        @SerializedName("blocked_by")
        @Expose
        private List<BlockedByList> blockedBy;
        @SerializedName("blocked_users")
        @Expose
        private List<BlockedUserList> blockedUsers = null;
        /**
         * The admin-block marker arrives as a string rather than a boolean, so callers have to
         * compare its text.
         */
        @SerializedName("is_blocked_by_admin")
        @Expose
        private String isBlockedByAdmin;

        public List<BlockedByList> getBlockedBy() {
            return blockedBy;
        }

        public void setBlockedBy(List<BlockedByList> blockedBy) {
            this.blockedBy = blockedBy;
        }

        public List<BlockedUserList> getBlockedUsers() {
            return blockedUsers;
        }

        public void setBlockedUsers(List<BlockedUserList> blockedUsers) {
            this.blockedUsers = blockedUsers;
        }

        public String getIsBlockedByAdmin() {
            return isBlockedByAdmin;
        }

        public void setIsBlockedByAdmin(String isBlockedByAdmin) {
            this.isBlockedByAdmin = isBlockedByAdmin;
        }
    }
}
