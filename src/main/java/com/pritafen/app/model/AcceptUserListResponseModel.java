/*
 * Gson target for a response that adds a "data" object to the inherited status and message,
 * holding two lists of users keyed "accepted_users" and "accepted_by".
 */
package com.pritafen.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AcceptUserListResponseModel extends BaseResponseModel{



    @SerializedName("data")
    @Expose
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Either list is null when its key is absent from the JSON, so callers must check before
     * iterating.
     */
    public class Data {

        @SerializedName("accepted_users")
        @Expose
        private List<AcceptedUserList> acceptedUsers;
        @SerializedName("accepted_by")
        @Expose
        private List<AcceptedByList> acceptedBy = null;

        public List<AcceptedUserList> getAcceptedUsers() {
            return acceptedUsers;
        }

        public void setAcceptedUsers(List<AcceptedUserList> acceptedUsers) {
            this.acceptedUsers = acceptedUsers;
        }

        public List<AcceptedByList> getAcceptedBy() {
            return acceptedBy;
        }

        public void setAcceptedBy(List<AcceptedByList> acceptedBy) {
            this.acceptedBy = acceptedBy;
        }

    }
}
