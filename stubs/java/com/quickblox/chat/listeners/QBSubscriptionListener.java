// Stand-in for the QuickBlox Android SDK (not the real SDK): requests to see the signed-in user's presence.
package com.quickblox.chat.listeners;

public interface QBSubscriptionListener {
    void subscriptionRequested(int userId);
}
