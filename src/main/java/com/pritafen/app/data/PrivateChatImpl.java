/*
 * Wraps one QuickBlox chat dialog for a one-to-one conversation. The constructor registers this
 * object as the dialog's message and typing listener, so incoming messages go to the onChatReceive
 * callback and typing start and stop events go to the UserStatusListener, tagged with the dialog's
 * id. Outgoing messages and typing notices go straight through the same dialog. Calling release()
 * stops the dialog from calling back into this object. A static helper sends one message or a
 * batch on any dialog without needing an instance.
 */
package com.pritafen.app.data;

import android.content.Context;
import android.util.Log;

import com.pritafen.app.util.UserStatusListener;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.listeners.QBChatDialogTypingListener;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;

import java.util.ArrayList;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public class PrivateChatImpl implements Chat, QBChatDialogMessageListener
        , QBChatDialogTypingListener {

    private static final String TAG = "PrivateChatManagerImpl";
    onChatReceive onChatReceive;
    UserStatusListener userStatusListener;
    private QBChatDialog qbChatDialog;
    private String groupDialogID;
    private Context chatActivity;

    /**
     * Callback the owner implements to receive each incoming message on this dialog.
     */
    public interface onChatReceive {
        void chatReceive(final QBChatMessage qbChatMessage);
    }

    /**
     * qbChatDialog must be non-null because listeners are added to it at once; the dialog keeps
     * calling this object until release() removes both listeners.
     */
    public PrivateChatImpl(PrivateChatImpl.onChatReceive onChatReceive, UserStatusListener userStatusListener, Context chatActivity, QBChatDialog qbChatDialog) {
        this.onChatReceive = onChatReceive;
        this.userStatusListener = userStatusListener;
        this.chatActivity = chatActivity;
        this.qbChatDialog = qbChatDialog;
        this.qbChatDialog.addMessageListener(this);
        this.qbChatDialog.addIsTypingListener(this);
    }

    @Override
    public void sendMessage(QBChatMessage qbChatMessage) throws XMPPException, SmackException.NotConnectedException {
        qbChatDialog.sendMessage(qbChatMessage);
        Log.e("PRIVATE msg send", qbChatMessage.toString());
    }

    @Override
    public void release() {
        Log.e(TAG, "release private chat");
        if (qbChatDialog != null) {
            qbChatDialog.removeMessageListrener(this);
            qbChatDialog.removeIsTypingListener(this);
        }
    }

    /**
     * Every message the dialog delivers is handed to the owner, with no filtering by dialogId or
     * senderId.
     */
    @Override
    public void processMessage(String dialogId, QBChatMessage qbChatMessage, Integer senderId) {
        Log.w(TAG, "new incoming message: " + qbChatMessage);
        onChatReceive.chatReceive(qbChatMessage);
    }

    /**
     * Errors are only logged; the owner is not told about them.
     */
    @Override
    public void processError(String dialogId, QBChatException exception, QBChatMessage qbChatMessage, Integer senderId) {
        Log.w(TAG, "msg processError: " + exception + ", " + qbChatMessage);
    }

    @Override
    public void processUserIsTyping(String dialogID, Integer userId) {
        Log.e("IsTyping : ", String.valueOf(userId));
        // Reports the dialog id held by this object, not the dialogID argument.
        userStatusListener.isTyping(true, userId, qbChatDialog.getDialogId());
    }

    @Override
    public void processUserStopTyping(String dialogID, Integer userId) {
        Log.e("StopTyping : ", String.valueOf(userId));
        userStatusListener.isTyping(false, userId, qbChatDialog.getDialogId());

    }

    public void sendIsTyping() {
        // Send failures are logged and swallowed, so callers never see an exception from the
        // typing methods.
        try {
            qbChatDialog.sendIsTypingNotification();
        } catch (SmackException.NotConnectedException e) {
            Log.e("send typing error: ", e.getClass().getSimpleName());
        } catch (XMPPException e) {
            e.printStackTrace();
        }
    }

    public void sendStopTyping() {
        try {
            qbChatDialog.sendStopTypingNotification();
        } catch (SmackException.NotConnectedException e) {
            Log.e("send stop typing error: ", e.getClass().getSimpleName());
        } catch (XMPPException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends msg alone when msgList is null; otherwise it sends only the list items and ignores
     * msg, so an empty list sends nothing. The catch sits outside the loop, so a connection
     * failure partway through leaves the rest of the list unsent.
     */
    public static void sendLocationMsg(QBChatDialog chatDialog, QBChatMessage msg, ArrayList<QBChatMessage> msgList, String locationString) {
        try {
            if (msgList == null) {
                chatDialog.sendMessage(msg);
                Log.e("PrivateChatImpl>> send notify msg sent : ", "successfully");
            } else if (msgList != null) {
                int count = 1;
                for (QBChatMessage msg1 : msgList) {
                    // make each message id unique by appending the suffix and a running index
                    msg1.setId(msg1.getId() + locationString + String.valueOf(count));
                    chatDialog.sendMessage(msg1);
                    count++;
                }
            }
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            Log.e("PrivateChatImpl>> send notify msg err : ", "" + e);

        }
    }

}
