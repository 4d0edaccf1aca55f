/*
 * Sends a notification message, or a batch of messages, into a group or private QuickBlox dialog.
 * The group path makes sure the dialog is joined first. When it is not joined, it joins
 * asynchronously and sends only from the join callback. The private path sends at once. Both paths
 * end in sendChatMessage, which sends through the shared static dialog and swallows send errors.
 */
package com.pritafen.app.data;

import android.os.Bundle;
import android.util.Log;

import com.pritafen.app.App;
import com.pritafen.app.util.Constants;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

import java.util.ArrayList;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smackx.muc.DiscussionHistory;

/**
 * Static helpers that all send through the shared dialog field. Each public call overwrites it,
 * so the async join callback sets it back to its own dialog before sending.
 */
public class QBChatDialogImpl {

    static QBChatDialog dialog;

    /**
     * When qbChatMessageNotify is null, a default notice is built from the stored user id, full
     * name and grpName, and it is used only when msgList is null. Otherwise each list message has
     * its id suffixed in place on the caller's objects, so passing the same list twice appends a
     * second suffix.
     */
    public static void sendNotifyMsgInGroup(final QBChatDialog chatDialog, String grpName, QBChatMessage qbChatMessageNotify, final ArrayList<QBChatMessage> msgList, String msgIdSuffix) {
        dialog=chatDialog;
        // join without fetching any previous messages
        DiscussionHistory discussionHistory = new DiscussionHistory();
        discussionHistory.setMaxStanzas(0);
        String userName = App.getInstance().getValue(Constants.qbUserFullName, String.class);
        String userId = App.getInstance().getValue(Constants.qbUserId, String.class);
        String notifyMsg = userId + Constants.CHAT_NOTIFY_MSG_ADDED_USER + userName;

        if (qbChatMessageNotify == null) {
            qbChatMessageNotify = new QBChatMessage();
            qbChatMessageNotify.setBody(Constants.CHAT_NOTIFY_MSG + notifyMsg + " "
                    + Constants.CHAT_NOTIFY_MSG_INFO + grpName);
            // Flags the message to be kept in the dialog's server history.
            qbChatMessageNotify.setProperty("save_to_history", "1");
            // The date sent is stored in whole seconds: for example, 12345 ms becomes 12, and the
            // remainder is dropped.
            qbChatMessageNotify.setDateSent(System.currentTimeMillis() / 1000);
        }

        // Copied into a final local so the anonymous join callback can capture it.
        final QBChatMessage finalMsg=qbChatMessageNotify;
        Log.e("send Location in", finalMsg + ", dialog>> " + dialog);

        if (dialog.isJoined()) {
            if (msgList == null) {
                sendChatMessage(finalMsg);
            } else if (msgList != null) {
                int count = 1;
                for (QBChatMessage msg1 : msgList) {
                    // Same in-place id suffixing as the join path below, e.g. "abc" with msgIdSuffix
                    // "_r" gives "abc_r1", "abc_r2".
                    msg1.setId(msg1.getId() + msgIdSuffix + String.valueOf(count));
                    Log.e("send msg grp >>", "" + msg1);
                    sendChatMessage(msg1);
                    count++;
                }
            }

        } else {
            // Nothing is sent until the join succeeds; on a join error the messages are dropped
            // after logging.
            dialog.join(discussionHistory, new QBEntityCallback<Void>() {

                @Override
                public void onSuccess(Void result, Bundle bundle) {
                    Log.e("join Success", "true");
                    dialog = chatDialog;
                    if (msgList == null) {
                        sendChatMessage(finalMsg);
                    } else if (msgList != null) {
                        int count = 1;
                        for (QBChatMessage msg : msgList) {
                            msg.setId(msg.getId() + msgIdSuffix + String.valueOf(count));

                            Log.e("send msg grp >>", "" + msg);
                            sendChatMessage(msg);

                            count++;
                        }
                    }

                }

                @Override
                public void onError(QBResponseException e) {
                    Log.e("send  err >>", "" + e);
                }
            });
        }
    }


    /**
     * There is no join step here: private dialogs are sent to directly. With a null msgList,
     * qbChatMessageNotify is sent as given, and the success log runs even if sendChatMessage
     * caught an error.
     */
    public static void sendNotifyMsgInPrivate(QBChatDialog chatDialog, QBChatMessage qbChatMessageNotify, final ArrayList<QBChatMessage> msgList, String msgIdSuffix) {
        dialog=chatDialog;
        if (msgList == null) {
            sendChatMessage(qbChatMessageNotify);
            Log.e("Privat sent : ", "successfully");
        } else if (msgList != null) {
            int count = 1;
            for (QBChatMessage msg : msgList) {
                msg.setId(msg.getId() + msgIdSuffix + String.valueOf(count));
                sendChatMessage(msg);
                count++;
            }
        }

    }
    /**
     * Each send failure is caught per message, so inside a batch loop one failed send does not
     * stop the following ones.
     */
    private static void sendChatMessage(QBChatMessage qbChatMessageNotify) {
        try {
            dialog.sendMessage(qbChatMessageNotify);
            Log.e("sent msg grp >>", "" + qbChatMessageNotify);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            Log.e("sent msg grp err>>", "" + e);
        } catch (IllegalStateException ie) {
            ie.printStackTrace();
            Log.e("sent msg grp err>>", "" + ie);
        }

    }
}
