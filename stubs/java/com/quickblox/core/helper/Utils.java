// Stand-in for the QuickBlox Android SDK (not the real SDK): helpers.
package com.quickblox.core.helper;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Utils {
    /** A stable id for this installation of the app. */
    public static String generateDeviceId(Context context) {
        return UUID.nameUUIDFromBytes(context.getPackageName().getBytes(StandardCharsets.UTF_8)).toString();
    }
}
