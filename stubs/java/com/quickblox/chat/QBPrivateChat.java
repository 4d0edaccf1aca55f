// Stand-in for the QuickBlox Android SDK (not the real SDK): only used as a type argument by the app.
package com.quickblox.chat;

public class QBPrivateChat {
}
