// Stand-in for the QuickBlox Android SDK (not the real SDK): push notification setting.
package com.quickblox.messages.model;

public enum QBNotificationChannel {
    GCM
}
