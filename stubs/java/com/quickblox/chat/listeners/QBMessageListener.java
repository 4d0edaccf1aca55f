// Stand-in for the QuickBlox Android SDK (not the real SDK): only used as a field type by the app.
package com.quickblox.chat.listeners;

public interface QBMessageListener<T> {
}
