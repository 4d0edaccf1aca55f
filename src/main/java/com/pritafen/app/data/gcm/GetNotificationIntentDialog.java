/*
 * Finds a cached chat dialog by its ID, searching the app's private dialog list or group dialog
 * list as chosen by the type string.
 */
package com.pritafen.app.data.gcm;

import com.pritafen.app.App;
import com.quickblox.chat.model.QBChatDialog;

import java.util.List;

public class GetNotificationIntentDialog {

    public static QBChatDialog getNotificationChatDialog(String dialogID, String type) {
        List<QBChatDialog> privateDialogs = App.getInstance().getPriavteChatDialogs();
        List<QBChatDialog> groupDialogs = App.getInstance().getGroupChatDialogs();


        // The type is matched ignoring case, so "private" or "group" also work; any other type
        // returns null.
        if (type.equalsIgnoreCase("PRIVATE") && privateDialogs != null && privateDialogs.size() > 0) {

            for (int i = 0; i < privateDialogs.size(); i++) {
                // The first dialog with an equal ID wins.
                if (privateDialogs.get(i).getDialogId().equals(dialogID)) {
                    return privateDialogs.get(i);
                }
            }

        } else if (type.equalsIgnoreCase("GROUP") && groupDialogs != null && groupDialogs.size() > 0) {

            for (int i = 0; i < groupDialogs.size(); i++) {
                if (groupDialogs.get(i).getDialogId().equals(dialogID)) {
                    return groupDialogs.get(i);
                }

            }
        }

        // null is returned when the type is unknown, the chosen list is null or empty, or no
        // dialog has that ID.
        return null;
    }
}
