// Stand-in for the QuickBlox Android SDK (not the real SDK): a chat error reported to listeners.
package com.quickblox.chat.exception;

public class QBChatException extends Exception {
    public QBChatException(String message) {
        super(message);
    }
}
