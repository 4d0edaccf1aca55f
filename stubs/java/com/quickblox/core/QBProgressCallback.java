// Stand-in for the QuickBlox Android SDK (not the real SDK): upload/download progress in percent.
package com.quickblox.core;

public interface QBProgressCallback {
    void onProgressUpdate(int progress);
}
