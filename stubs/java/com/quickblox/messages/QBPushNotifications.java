// Stand-in for the QuickBlox Android SDK (not the real SDK): push subscriptions and events, recorded per user by the server.
package com.quickblox.messages;

import com.quickblox.core.server.Performer;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBSubscription;
import com.quickblox.stub.QBServer;
import com.quickblox.stub.Rest;

import java.util.ArrayList;

public class QBPushNotifications {
    /** Subscribes the signed-in user's device; returns the user's subscriptions. */
    public static Performer<ArrayList<QBSubscription>> createSubscription(QBSubscription subscription) {
        return new Rest<>(c -> QBServer.get().subscribe(c, subscription));
    }

    /** Records the event for each of its user ids. */
    public static Performer<QBEvent> createEvent(QBEvent event) {
        return new Rest<>(c -> QBServer.get().createEvent(c, event));
    }
}
