// Stand-in for the QuickBlox Android SDK (not the real SDK): application credentials.
package com.quickblox.auth.session;

import android.content.Context;

/** The in-memory server serves one application, so the stand-in accepts any credentials. */
public class QBSettings {
    private static final QBSettings INSTANCE = new QBSettings();

    public static QBSettings getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String applicationId, String authorizationKey, String authorizationSecret) {
    }

    public void setAccountKey(String accountKey) {
    }

    /** Push subscriptions are always accepted. */
    public boolean isEnablePushNotification() {
        return true;
    }
}
