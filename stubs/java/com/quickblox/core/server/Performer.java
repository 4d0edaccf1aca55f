// Stand-in for the QuickBlox Android SDK (not the real SDK): a request that runs when performAsync is called.
package com.quickblox.core.server;

import com.quickblox.core.QBEntityCallback;

public interface Performer<T> {
    /** Runs the request; the callback (may be null) is called on the main looper. */
    void performAsync(QBEntityCallback<T> callback);
}
