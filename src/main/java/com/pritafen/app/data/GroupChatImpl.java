/*
 * Drives one QuickBlox group dialog for a chat screen. The constructor records the dialog and
 * callbacks. joinGroupChat then registers this object as the dialog's message and typing listener
 * and joins without history, posting the outcome back to the main thread. Incoming messages go to
 * the onChatReceive callback, and typing events from other users go to the UserStatusListener
 * tagged with the dialog id; release removes both listeners. The static sendNotifyMsgInGrp joins a
 * dialog on its own and sends either a single notice or a batch of messages with suffixed ids.
 */
package com.pritafen.app.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.pritafen.app.App;
import com.pritafen.app.util.Constants;
import com.pritafen.app.util.UserStatusListener;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.listeners.QBChatDialogTypingListener;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

import java.util.ArrayList;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.DiscussionHistory;

public class GroupChatImpl implements Chat, QBChatDialogMessageListener, QBChatDialogTypingListener {

    private static final String TAG = GroupChatImpl.class.getSimpleName();
    /**
     * Lets callers of joinGroupChat receive join results on the main thread, whichever thread
     * QuickBlox reports on.
     */
    protected Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    private QBChatDialog qbChatDialog;

    /**
     * Taken from the constructor's dialog and passed with every typing event; joinGroupChat does
     * not change it.
     */
    private String groupDialogID;
    /**
     * Context used only to show Toast messages when sending fails.
     */
    private Context chatActivity;

    onChatReceive onChatReceive;
    UserStatusListener userStatusListener;

    /**
     * Receives every incoming group message passed on by processMessage.
     */
    public interface onChatReceive{
        void chatReceive(QBChatMessage m);
    }

    /**
     * dialog must not be null, since its id is read at once.
     */
    public GroupChatImpl(Context context, onChatReceive onChatReceive,  UserStatusListener userStatusListener, QBChatDialog dialog) {
        chatActivity = context;
        this.onChatReceive = onChatReceive;
        this.userStatusListener = userStatusListener;
        Log.e("dialog : ", "" + dialog);
        qbChatDialog = dialog;
        groupDialogID = dialog.getDialogId();
        Log.e("qbChatDialog : ", "" + qbChatDialog);
    }

    /**
     * Replaces the stored dialog, attaches this instance as message and typing listener, then
     * joins; both join outcomes are handed to callback through mainThreadHandler.
     */
    public void joinGroupChat(QBChatDialog dialog, QBEntityCallback callback) {

        qbChatDialog = dialog;

        qbChatDialog.addMessageListener(GroupChatImpl.this);
        qbChatDialog.addIsTypingListener(GroupChatImpl.this);
        if (qbChatDialog != null) {
            DiscussionHistory discussionHistory = new DiscussionHistory();
            // Zero stanzas asks the server to replay no earlier messages on join.
            discussionHistory.setMaxStanzas(0);
            Log.e("qbChatDialog : ", "" + dialog);
            qbChatDialog.join(discussionHistory,
                    new QBEntityCallback<Void>() {
                        @Override
                        public void onSuccess(Void result, Bundle bundle) {
                            // Posting runs the caller's callback on the UI thread, where it may
                            // touch views.
                            mainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(result, bundle);
                                }
                            });
                            Log.w("Chat", "Join successful");
                            /* group chat joined */
                        }

                        @Override
                        public void onError(QBResponseException error) {
                            mainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(error);
                                }
                            });
                            Log.w("Could not join chat:", error.getErrors().toString());
                            /* group chat not joined */
                        }
                    });
        }

    }

    @Override
    public void release() throws XMPPException {
        Log.e("remove Listeners", ">>");
        if(qbChatDialog != null) {
            qbChatDialog.removeMessageListrener(this);
            qbChatDialog.removeIsTypingListener(this);
        }
    }

    @Override
    public void sendMessage(QBChatMessage chatMessage) throws XMPPException, SmackException.NotConnectedException {
        try {
            qbChatDialog.sendMessage(chatMessage);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            Toast.makeText(chatActivity, "Can't send a message, You are not connected to chat",
                    Toast.LENGTH_SHORT).show();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Toast.makeText(chatActivity, "You are still joining a group chat, please wait a bit",
                    Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void processMessage(String s, QBChatMessage chatMessage, Integer integer) {

        Log.w(TAG, "new incoming message: " + chatMessage +" s:"+s +" integer: "+integer );
        onChatReceive.chatReceive(chatMessage);
    }

    @Override
    public void processError(String s, QBChatException e, QBChatMessage qbChatMessage, Integer integer) {
        Log.w(TAG, "incoming msg err: " + e +" ,"+ qbChatMessage +" s:"+s +" integer: "+integer);
    }

    @Override
    public void processUserIsTyping(String s, Integer integer) {
        String appUserID = App.getInstance().getValue(Constants.qbUserId, String.class);
        if (integer != null && integer != Integer.parseInt(appUserID)) {
            Log.e("IsTyping in grp : "+s+" : ", String.valueOf(integer));
            userStatusListener.isTyping(true, integer, groupDialogID);
        }
    }

    @Override
    public void processUserStopTyping(String s, Integer integer) {
        String appUserID = App.getInstance().getValue(Constants.qbUserId, String.class);
        if (integer != null && integer != Integer.parseInt(appUserID)) {
            Log.e("StopTyping in grp : ", String.valueOf(integer));
            userStatusListener.isTyping(false, integer, groupDialogID);
        }
    }

    /**
     * Errors from the typing notification are only logged, never passed to the caller.
     */
    public void sendIsTypingInGroup(){
        try {
            qbChatDialog.sendIsTypingNotification();
        } catch (XMPPException e) {
            Log.e("send typing error: ", e.getLocalizedMessage());
        } catch (SmackException.NotConnectedException e) {
            Log.e("send typing error: ", e.getClass().getSimpleName());
        }
    }

    public void sendStopTypingInGroup(){
        try {
            qbChatDialog.sendStopTypingNotification();
        } catch (XMPPException e) {
            Log.e("send typing error: ", e.getLocalizedMessage());
        } catch (SmackException.NotConnectedException e) {
            Log.e("send typing error: ", e.getClass().getSimpleName());
        }
    }

    /**
     * Joins dialog, then sends one message or a batch. With _chatMsgs null it sends chatMessage,
     * or, if that is null too, a built notice: notify prefix, this user's id, added-user marker
     * and full name, a space, the info marker and info. ChatMessageUtils.getChatNotifyMsg can
     * later render that notice. With _chatMsgs given, chatMessage and info go unused.
     */
    public static void sendNotifyMsgInGrp(final QBChatDialog dialog, String info, final QBChatMessage chatMessage, final ArrayList<QBChatMessage> _chatMsgs, final String msgIdConst){
        DiscussionHistory discussionHistory = new DiscussionHistory();
        discussionHistory.setMaxStanzas(0);

        App app = App.getInstance();
        String userFullName = app.getValue(Constants.qbUserFullName, String.class);
        String userInfo = app.getValue(Constants.qbUserId, String.class)+Constants.CHAT_NOTIFY_MSG_ADDED_USER+userFullName;

        final QBChatMessage finalChatMessage;
        if(chatMessage == null) {
            finalChatMessage = new QBChatMessage();
            finalChatMessage.setBody(Constants.CHAT_NOTIFY_MSG+userInfo+" "+ Constants.CHAT_NOTIFY_MSG_INFO+info);
            // save_to_history set to 1 asks QuickBlox to keep the notice in the dialog history.
            finalChatMessage.setProperty("save_to_history", "1");
            // Date sent is in seconds: 12345678 ms becomes 12345.
            finalChatMessage.setDateSent(System.currentTimeMillis() / 1000);
        }else
            finalChatMessage = chatMessage;

        Log.e("send Location in grp chatMessage",finalChatMessage+", dialog>> "+dialog);
        // Sending happens only after the join succeeds; if the join fails nothing is sent and the
        // error is only logged.
        dialog.join(discussionHistory, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid, Bundle bundle) {
                Log.e("join Success","true");
                if(_chatMsgs == null) {
                    try {
                        dialog.sendMessage(finalChatMessage);
                        Log.e("sent msg grp >>", "" + finalChatMessage);
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                        Log.e("sent msg grp err>>", "" + e);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        Log.e("sent msg grp err>>", "" + e);
                    }

                }else{
                    if(_chatMsgs != null){
                        // The suffix counter starts at 1: ids abc and def with msgIdConst _x
                        // become abc_x1 and def_x2. The messages in the caller's list are changed
                        // in place.
                        int i=1;
                        for (QBChatMessage chatMessage : _chatMsgs){
                            chatMessage.setId(chatMessage.getId()+msgIdConst+i);
                            i++;
                            Log.e("send msg grp >>", "" + chatMessage);

                            // A failed send is logged and the loop goes on with the next message.
                            try {
                                dialog.sendMessage(chatMessage);
                            } catch (SmackException.NotConnectedException e) {
                                e.printStackTrace();
                                Log.e("send msg grp err >>", "" + e);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e("send msg join grp err >>", "" + e);
            }
        });
    }

}
