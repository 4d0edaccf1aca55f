// Stand-in for the QuickBlox Android SDK (not the real SDK): the signed-in user's contacts and their presence.
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBRosterListener;
import com.quickblox.chat.model.QBPresence;
import com.quickblox.stub.QBClient;
import com.quickblox.stub.QBServer;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public class QBRoster {
    public enum SubscriptionMode {
        mutual
    }

    private final QBClient client;

    QBRoster(QBClient client) {
        this.client = client;
    }

    public void addRosterListener(QBRosterListener listener) {
        client.listen("roster", listener, true);
    }

    /** Null when the user is not in the roster. */
    public QBPresence getPresence(int userId) {
        return QBServer.get().getPresence(client, userId);
    }

    public boolean contains(int userId) {
        return QBServer.get().rosterContains(client, userId);
    }

    /** Asks the user again to confirm the subscription. */
    public void subscribe(int userId) throws SmackException.NotConnectedException {
        QBServer.get().requestSubscription(client, userId, false);
    }

    /** Adds the user and asks them to confirm the subscription. */
    public void createEntry(int userId, String[] groups) throws XMPPException, SmackException.NotLoggedInException,
            SmackException.NotConnectedException, SmackException.NoResponseException {
        QBServer.get().requestSubscription(client, userId, true);
    }

    public void confirmSubscription(int userId) throws XMPPException, SmackException.NotLoggedInException,
            SmackException.NotConnectedException, SmackException.NoResponseException {
        QBServer.get().confirmSubscription(client, userId);
    }
}
