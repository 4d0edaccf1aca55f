// Stand-in for the QuickBlox Android SDK (not the real SDK): REST requests on users.
package com.quickblox.users;

import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.server.Performer;
import com.quickblox.stub.QBServer;
import com.quickblox.stub.Rest;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;

public class QBUsers {
    public static Performer<QBUser> signUp(QBUser user) {
        return new Rest<>(c -> QBServer.get().signUp(user));
    }

    public static Performer<QBUser> getUser(int userId) {
        return new Rest<>(c -> QBServer.get().getUser(userId));
    }

    public static Performer<ArrayList<QBUser>> getUsersByIDs(Collection<Integer> ids, QBPagedRequestBuilder builder) {
        return new Rest<>(c -> QBServer.get().getUsers(ids, null, builder));
    }

    public static Performer<ArrayList<QBUser>> getUsersByPhoneNumbers(Collection<String> phones, QBPagedRequestBuilder builder) {
        return new Rest<>(c -> QBServer.get().getUsers(null, phones, builder));
    }

    /** Saves the signed-in user's non-null full name, email, password and file id, and the whole tag list. */
    public static Performer<QBUser> updateUser(QBUser user) {
        return new Rest<>(c -> QBServer.get().updateUser(c, user));
    }
}
