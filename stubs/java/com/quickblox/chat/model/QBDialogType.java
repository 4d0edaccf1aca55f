// Stand-in for the QuickBlox Android SDK (not the real SDK): kind of chat dialog.
package com.quickblox.chat.model;

public enum QBDialogType {
    PUBLIC_GROUP, GROUP, PRIVATE
}
