// Stand-in for the QuickBlox Android SDK (not the real SDK): thrown when there is no REST session.
package com.quickblox.core.exception;

public class BaseServiceException extends Exception {
    public BaseServiceException(String message) {
        super(message);
    }
}
