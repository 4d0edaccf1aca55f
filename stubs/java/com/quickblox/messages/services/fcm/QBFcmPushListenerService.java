// Stand-in for the QuickBlox Android SDK (not the real SDK): receives the pushes of the app's Firebase messaging.
package com.quickblox.messages.services.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class QBFcmPushListenerService extends FirebaseMessagingService {
    /** Hands the push's "message" data to sendPushMessage. */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        sendPushMessage(data, remoteMessage.getFrom(), data.get("message"));
    }

    /** Called for every received push; subclasses show it. */
    protected void sendPushMessage(Map data, String from, String message) {
    }
}
