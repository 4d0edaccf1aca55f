// Stand-in for the QuickBlox Android SDK (not the real SDK): system messages, delivered but never saved.
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBSystemMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.stub.QBClient;
import com.quickblox.stub.QBServer;

import org.jivesoftware.smack.SmackException;

public class QBSystemMessagesManager {
    private final QBClient client;

    QBSystemMessagesManager(QBClient client) {
        this.client = client;
    }

    /** To the message's recipient id. */
    public void sendSystemMessage(QBChatMessage message) throws SmackException.NotConnectedException {
        QBServer.get().sendSystemMessage(client, message);
    }

    public void addSystemMessageListener(QBSystemMessageListener listener) {
        client.listen("system", listener, true);
    }
}
