/*
 * Firebase messaging service with a token-refresh method: it reads the current Firebase instance
 * ID token, logs it, and hands it to sendRegistrationtoServer.
 */
package com.pritafen.app.data.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;

public class MyInstanceIDListenerService extends FirebaseMessagingService {


    public void onTokenRefresh() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("Get Refreshed TOken", refreshedToken);
        sendRegistrationtoServer(refreshedToken);

    }

    private void sendRegistrationtoServer(String token) {
    }
}
