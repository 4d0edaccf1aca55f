/*
 * Builds chat push notifications and sends them through QBHelper. sendNotificationToUserIDs picks
 * the recipients, prefixes the sender's full name and calls sendPushNotification. That method
 * builds a JSON payload with the text, the sender ID and the dialog fields. The sender's ID and
 * name come from values stored in App.
 */
package com.pritafen.app.data.gcm;

import com.pritafen.app.App;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.util.Constants;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.helper.StringifyArrayList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SendNotificationUtils {
    /**
     * One QBHelper instance, fetched when the class loads, is used for all sends.
     */
    static QBHelper qbHelper = QBHelper.getInstance();

    /**
     * Read once when the class loads. parseInt throws if the stored ID is missing or not numeric,
     * and class initialisation then fails. The full name is read again on every send, so a later
     * login's name is used.
     */
    static int currentUserID = Integer.parseInt(App.getInstance().getValue(Constants.qbUserId, String.class));
    static String currentUserFullName = App.getInstance().getValue(Constants.qbUserFullName, String.class);

    /**
     * Recipients come from the given list, or from the dialog's occupants when the list is null.
     */
    public static void sendNotificationToUserIDs(String message, QBChatDialog qbChatDialog, ArrayList<Integer> recipientsIds) {
        currentUserFullName = App.getInstance().getValue(Constants.qbUserFullName, String.class);
        List<Integer> recipients;
        if (recipientsIds == null) {
            recipients = qbChatDialog.getOccupants();
        } else {
            recipients = recipientsIds;
        }

        //start sent push notification
        StringifyArrayList<Integer> userIds = new StringifyArrayList<>();
        // The recipients are copied into a StringifyArrayList, the type that sendPushNotification
        // takes.
        for (int i = 0; i < recipients.size(); i++)
            userIds.add(recipients.get(i));

        // Nothing is sent when the dialog is null, even if recipients were given.
        if (qbChatDialog != null) {
            // Private and group dialogs get the same text, e.g. name "Sam" and message "hi" give
            // "Sam : hi".
            if (qbChatDialog.getType().equals(QBDialogType.PRIVATE))
                sendPushNotification(currentUserFullName + " : " + message, userIds, qbChatDialog);
            else
                sendPushNotification(currentUserFullName + " : " + message, userIds, qbChatDialog);
        }
    }


    /**
     * Nothing is sent when the recipient list is null or empty.
     */
    public static void sendPushNotification(String message, StringifyArrayList<Integer> recipientsIds, QBChatDialog qbChatDialog) {
        if (recipientsIds != null && recipientsIds.size() > 0) {

            JSONObject json = new JSONObject();
            try {

                // The text goes under both "message" and "message_text", the two keys named in
                // GcmConsts.
                json.put("message", message);
                json.put("message_text", message);
                // user_id is the sender's stored QuickBlox ID, as a string.
                json.put("user_id", App.getInstance().getValue(Constants.qbUserId, String.class));

                // Without a dialog, the receiver gets an empty dialog ID and the type "PRIVATE".
                if (qbChatDialog != null) {
                    json.put("dialogs_id", qbChatDialog.getDialogId());
                    json.put("dialogs_type", qbChatDialog.getType());
                } else {
                    json.put("dialogs_id", "");
                    json.put("dialogs_type", "PRIVATE");
                }

            } catch (Exception e) {
                // On failure the partly filled payload is still sent.
                e.printStackTrace();
            }

            qbHelper.sendPushNotification(recipientsIds, json.toString());
        }
    }
}
