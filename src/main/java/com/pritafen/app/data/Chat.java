/*
 * Minimal chat session contract: send a QuickBlox message, then release the session when finished;
 * both may raise XMPP errors.
 */
package com.pritafen.app.data;

import com.quickblox.chat.model.QBChatMessage;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public interface Chat {

    void sendMessage(QBChatMessage chatMessage) throws XMPPException, SmackException.NotConnectedException;

    void release() throws XMPPException;
}
