/*
 * Rewrites a raw group-notification body into readable text. The body is split once on the info
 * marker. The left part names the actor: it becomes "You" when it contains the current user's id,
 * and otherwise a name saved in contacts or the name after the added-user marker. For add or
 * remove notices the right part is rebuilt as " added " or " removed " followed by each listed
 * user. Those users are also named from contacts through the shared DBHelper where possible.
 */
package com.pritafen.app.data;

import android.util.Log;

import com.pritafen.app.App;
import com.pritafen.app.util.Constants;

import java.util.regex.Pattern;

public class ChatMessageUtils {

    /**
     * One DBHelper shared by all calls, built on the application context when the class is first
     * loaded.
     */
    static DBHelper dbHelper = new DBHelper(App.getInstance());

    public static String getChatNotifyMsg(String notifyMsg)
    {

        String chatNotifyMsg = notifyMsg;

        // A missing stored id is replaced by an empty string so the contains check below cannot
        // throw on null.
        String app_num = App.getInstance().getValue(Constants.qbUserId, String.class);
        if(app_num == null){
            app_num = "";
        }
        // Limit 2 keeps any later occurrences of the marker inside the second part; with no marker
        // the array has one element and the message is returned unchanged.
        String[] receiveNotifyString = notifyMsg.split(Pattern.quote(Constants.CHAT_NOTIFY_MSG_INFO), 2);
        if(receiveNotifyString.length > 1) {
            // If the current user's id appears anywhere in the actor part, the actor is shown as
            // You.
            if (receiveNotifyString[0].contains(app_num)) {
                receiveNotifyString[0] = "You";
            } else {

                //get the sender's name, preferring the one saved in contacts

                String[] userJidStr = receiveNotifyString[0].split(Pattern.quote(Constants.CHAT_NOTIFY_MSG_ADDED_USER));
                // Actor text is expected as id, added-user marker, display name; Integer.parseInt
                // throws NumberFormatException if the part before the marker is not a number.
                if (userJidStr.length > 1) {
                    String userName = dbHelper.getUserNameSaveInContact(Integer.parseInt(userJidStr[0].trim()));
                    if(userName != null && !userName.equals("")) {
                        receiveNotifyString[0] = userName;
                    }else{
                        receiveNotifyString[0] = userJidStr[1];
                    }
                }
            }

            // Only add or remove notices get their right part rebuilt; any other notice keeps it
            // as it is.
            if (receiveNotifyString.length > 1 && (receiveNotifyString[1].contains(Constants.CHAT_NOTIFY_MSG_INFO_ADD_USER) || receiveNotifyString[1].contains(Constants.CHAT_NOTIFY_MSG_INFO_REMOVED_USER))) {
                String notifyStr = "";

                if (receiveNotifyString[1].contains(Constants.CHAT_NOTIFY_MSG_INFO_REMOVED_USER)) {
                    notifyStr = " removed ";
                } else {
                    notifyStr = " added ";
                }

                // Both markers are stripped so only the comma-separated list of users remains.
                String strippedInfo = receiveNotifyString[1].replace(Constants.CHAT_NOTIFY_MSG_INFO_ADD_USER, "");
                strippedInfo = strippedInfo.replace(Constants.CHAT_NOTIFY_MSG_INFO_REMOVED_USER, "");

                // split yields an empty array only when the stripped text consists solely of
                // commas, which is when the else branch below is taken.
                String[] list = strippedInfo.split(",");
                if (list.length > 0) {
                    for (int i = 0; i < list.length; i++) {

                        Log.e("notify String >>", "" + list);
                        String[] userNameStr = list[i].split(Pattern.quote(Constants.CHAT_NOTIFY_MSG_ADDED_USER));
                        if (userNameStr.length > 1) {
                            String userName = dbHelper.getUserNameSaveInContact(Integer.parseInt(userNameStr[0].trim()));
                            if(userName != null && !userName.equals("")) {
                                // Each name is followed by ", ", so two users give " added Ann,
                                // Bob, " with the separator after the last name too.
                                notifyStr += userName + ", ";
                            }else{
                                notifyStr += userNameStr[1] + ", ";
                            }
                        }
                    }
                } else {
                    notifyStr = receiveNotifyString[1];
                }

                receiveNotifyString[1] = notifyStr;
            }
            // Actor and action text are joined with no separator; the action text supplies its own
            // leading space.
            if (receiveNotifyString.length > 1)
                chatNotifyMsg = receiveNotifyString[0] + receiveNotifyString[1];
            else
                chatNotifyMsg = receiveNotifyString[0];
        }
        return chatNotifyMsg;
    }

}
