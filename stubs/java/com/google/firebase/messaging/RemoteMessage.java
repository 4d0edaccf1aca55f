// Stand-in for Firebase Cloud Messaging's RemoteMessage: holds a message's data in memory, not the real library.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;

    /** As in FCM, the "from" entry is the sender and is kept out of the data payload. */
    public RemoteMessage(Map<String, String> data) {
        this.data = new HashMap<>(data);
        this.from = this.data.remove("from");
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getFrom() {
        return from;
    }
}
