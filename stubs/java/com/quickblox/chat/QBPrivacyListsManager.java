// Stand-in for the QuickBlox Android SDK (not the real SDK): the signed-in user's privacy lists; the applied one blocks delivery.
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBPrivacyListListener;
import com.quickblox.chat.model.QBPrivacyList;
import com.quickblox.stub.QBClient;
import com.quickblox.stub.QBServer;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

import java.util.List;

public class QBPrivacyListsManager {
    private final QBClient client;

    QBPrivacyListsManager(QBClient client) {
        this.client = client;
    }

    public void addPrivacyListListener(QBPrivacyListListener listener) {
        client.listen("privacy", listener, true);
    }

    public void removePrivacyListListener(QBPrivacyListListener listener) {
        client.listen("privacy", listener, false);
    }

    /** Saves the list under its name, replacing one of the same name. */
    public void createPrivacyList(QBPrivacyList list) throws SmackException.NotConnectedException {
        QBServer.get().savePrivacyList(client, list);
    }

    /** Makes the saved list of that name the active one. */
    public void applyPrivacyList(QBPrivacyList list) throws SmackException.NotConnectedException,
            XMPPException.XMPPErrorException {
        QBServer.get().applyPrivacyList(client, list.getName());
    }

    public List<QBPrivacyList> getPrivacyLists() throws SmackException.NotConnectedException,
            XMPPException.XMPPErrorException, SmackException.NoResponseException {
        return QBServer.get().getPrivacyLists(client);
    }

    /** A copy of the saved list; item-not-found when there is none. */
    public QBPrivacyList getPrivacyList(String name) throws SmackException.NotConnectedException,
            XMPPException.XMPPErrorException, SmackException.NoResponseException {
        return QBServer.get().getPrivacyList(client, name);
    }

    /** No list is active afterwards. */
    public void declinePrivacyList() throws SmackException.NotConnectedException,
            XMPPException.XMPPErrorException, SmackException.NoResponseException {
        QBServer.get().applyPrivacyList(client, null);
    }

    public void deletePrivacyList(String name) throws SmackException.NotConnectedException,
            XMPPException.XMPPErrorException, SmackException.NoResponseException {
        QBServer.get().deletePrivacyList(client, name);
    }
}
