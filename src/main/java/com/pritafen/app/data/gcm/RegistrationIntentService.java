package com.pritafen.app.data.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pritafen.app.App;
import com.pritafen.app.util.Constants;

import java.io.IOException;

/**
 * Each intent is handled on the IntentService worker thread, one at a time.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    /**
     * subscribeTopics makes one subscription per entry.
     */
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // The flag is stored as true only once the token is fetched, sent and its topics
            // subscribed; false is stored if any of these throws.
            String token = FirebaseInstanceId.getInstance().getToken();
            sendRegistrationToServer(token);
            subscribeTopics(token);
            App.getInstance().setValue(Constants.SENT_TOKEN_TO_SERVER,true,Boolean.class);

        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            App.getInstance().setValue(Constants.SENT_TOKEN_TO_SERVER, false, Boolean.class);

        }
        // Notify UI that registration process is complete
        Intent registrationComplete = new Intent(Constants.REGISTRATION_COMPLETE);
        // Sent after either branch, so listeners always hear completion and must read the stored
        // flag for the outcome.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Sends the registration token to the app's server; currently does nothing.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }

    /**
     * Subscribe to the topics defined by the TOPICS constant.
     *
     * @param token registration token; FirebaseMessaging subscribes this device's own token
     */
    private void subscribeTopics(String token) throws IOException {

        for (String topic : TOPICS) {
            // The topic is passed by its name alone, e.g. "global"; a '/' is not allowed in it.
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
    }

}
