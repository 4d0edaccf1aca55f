// Stand-in for Facebook Stetho (a Chrome DevTools debugging bridge): a no-op, not the real library.
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {

    private Stetho() {
    }

    /** The real library opens a DevTools socket here; without it there is nothing to start. */
    public static void initializeWithDefaults(Context context) {
    }
}
