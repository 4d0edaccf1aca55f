// Stand-in for the QuickBlox Android SDK (not the real SDK): the chat connection of a client (the app's own, or another one of QBServer.newClient).
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBSubscriptionListener;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.stub.QBClient;
import com.quickblox.stub.QBServer;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.ConnectionListener;

import java.util.Map;
import java.util.WeakHashMap;

public class QBChatService {
    private static final Map<QBClient, QBChatService> INSTANCES = new WeakHashMap<>();

    private final QBClient client;
    private final QBRoster roster;
    private final QBSystemMessagesManager systemMessagesManager;
    private final QBPrivacyListsManager privacyListsManager;
    private final QBDialogsManager dialogsManager;

    private QBChatService(QBClient client) {
        this.client = client;
        roster = new QBRoster(client);
        systemMessagesManager = new QBSystemMessagesManager(client);
        privacyListsManager = new QBPrivacyListsManager(client);
        dialogsManager = new QBDialogsManager(client);
    }

    /** The chat service of the current client. */
    public static synchronized QBChatService getInstance() {
        QBClient client = QBClient.current();
        QBChatService service = INSTANCES.get(client);
        if (service == null) {
            service = new QBChatService(client);
            INSTANCES.put(client, service);
        }
        return service;
    }

    /** In memory every reply is immediate, so there is no timeout to set. */
    public static void setDefaultPacketReplyTimeout(int millis) {
    }

    /** The stand-in has no stanza log to switch on. */
    public static void setDebugEnabled(boolean enabled) {
    }

    public void addConnectionListener(ConnectionListener listener) {
        client.listen("connection", listener, true);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        client.listen("connection", listener, false);
    }

    /** Checks id and password, then calls connected and authenticated on the connection listeners, then the callback. */
    public void login(QBUser user, QBEntityCallback<Void> callback) {
        QBServer.get().chatLogin(client, user, callback);
    }

    public void logout(QBEntityCallback<Void> callback) {
        QBServer.get().chatLogout(client, callback);
    }

    public boolean isLoggedIn() {
        return client.getChatUser() != null;
    }

    public QBUser getUser() {
        return client.getChatUser();
    }

    /** Presence follows the chat login here, so there is nothing to resend. */
    public void startAutoSendPresence(int seconds) {
    }

    /** Every roster of the stand-in is mutual: a confirmed request lets both users see each other's presence. */
    public QBRoster getRoster(QBRoster.SubscriptionMode mode, QBSubscriptionListener subscriptionListener) {
        QBServer.get().setSubscriptionListener(client, subscriptionListener);
        return roster;
    }

    public QBSystemMessagesManager getSystemMessagesManager() {
        return systemMessagesManager;
    }

    public QBPrivacyListsManager getPrivacyListsManager() {
        return privacyListsManager;
    }

    public QBDialogsManager getGroupChatManager() {
        return dialogsManager;
    }

    public QBDialogsManager getPrivateChatManager() {
        return dialogsManager;
    }
}
