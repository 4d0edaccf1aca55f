/*
 * Firebase messaging service that lets the base class handle each incoming message first and then
 * logs it at debug level, taking no other action.
 */
package com.pritafen.app.data.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessaging extends FirebaseMessagingService {



    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d("RemoteMSg", remoteMessage.toString());



    }
}
