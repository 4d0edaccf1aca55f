// Stand-in for the QuickBlox Android SDK (not the real SDK): REST sessions.
package com.quickblox.auth;

import com.quickblox.auth.session.QBSession;
import com.quickblox.core.server.Performer;
import com.quickblox.stub.QBServer;
import com.quickblox.stub.Rest;
import com.quickblox.users.model.QBUser;

public class QBAuth {
    /** Checks login and password and signs the client in for REST requests. */
    public static Performer<QBSession> createSession(QBUser user) {
        return new Rest<>(c -> QBServer.get().createSession(c, user.getLogin(), user.getPassword()));
    }
}
