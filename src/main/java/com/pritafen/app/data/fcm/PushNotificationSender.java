/*
 * Sends a QuickBlox push event to a list of user IDs, with a text wrapped in a VoIP-flagged JSON
 * payload.
 */
package com.pritafen.app.data.fcm;

import com.pritafen.app.App;
import com.pritafen.app.R;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.messages.QBPushNotifications;
import com.quickblox.messages.model.QBEnvironment;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBNotificationType;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class PushNotificationSender {

    public static void sendPushMessage(ArrayList<Integer> recipientsIds, String message) {

        // The text is put into the app's message_notification template, replacing its format
        // placeholder.
        message = String.format(App.getInstance().getString(R.string.message_notification),message);
        QBEvent qbEvent = new QBEvent();
        qbEvent.setNotificationType(QBNotificationType.PUSH);
        // Events target the PRODUCTION push environment, where QBHelper subscribes the devices.
        qbEvent.setEnvironment(QBEnvironment.PRODUCTION);
        // The JSON payload carries the text under "message", plus "ios_voip" and "VOIPCall" flags
        // set to "1".
        JSONObject json = new JSONObject();
        try {
            json.put("message",message);
            json.put("ios_voip", "1");
            json.put("VOIPCall", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        qbEvent.setMessage(json.toString());
        // The integer IDs are wrapped in a StringifyArrayList for the event's user list.
        qbEvent.setUserIds(new StringifyArrayList<Integer>(recipientsIds));

        // A null callback means the result and any failure are never seen.
        QBPushNotifications.createEvent(qbEvent).performAsync(null);
    }
}
