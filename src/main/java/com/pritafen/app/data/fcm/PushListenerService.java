/*
 * QuickBlox push listener that logs incoming Firebase messages and the pushes the QuickBlox base
 * passes on. For each push handed to sendPushMessage, it posts a system notification only while
 * ActivityLifecycle reports the app in the background. The notification uses the app's
 * notification string as its title, the push text as its body, and opens HomeNewActivity.
 */
package com.pritafen.app.data.fcm;

import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.gcm.NotificationUtils;
import com.pritafen.app.util.ActivityLifecycle;
import com.pritafen.app.view.activities.HomeNewActivity;
import com.quickblox.messages.services.fcm.QBFcmPushListenerService;

import java.util.Map;

public class PushListenerService extends QBFcmPushListenerService {

    /**
     * Every notification is posted with this same ID.
     */
    private static final int NOTIFICATION_ID = 1;

    private static final String TAG = "***************";

    protected void showNotification(String message) {
        Log.d("Push NotificationListner", message.toString());

        NotificationUtils.showNotification(App.getInstance(), HomeNewActivity.class,
                App.getInstance().getString(R.string.notification),
                message, R.mipmap.app_ic, NOTIFICATION_ID);


    }


    /**
     * super runs first, so the QuickBlox base handles the message before it is logged.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.v(TAG, "Message: " + remoteMessage.toString());
    }

    /**
     * The base class supplies the payload map, the sender and the extracted message text.
     */
    @Override
    protected void sendPushMessage(Map data, String from, String message) {

        super.sendPushMessage(data, from, message);

        Log.v(TAG, "From: " + from);
        Log.v(TAG, "Message: " + message);

        // Any exception from the lifecycle check or from building the notification is printed and
        // swallowed, so push handling carries on.
        try {
            // Only show a system notification while the app is in the background
            if (ActivityLifecycle.getInstance().isBackground()) {

                showNotification(message);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
