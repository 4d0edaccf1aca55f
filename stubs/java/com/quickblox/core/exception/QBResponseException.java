// Stand-in for the QuickBlox Android SDK (not the real SDK): an error answer of the server.
package com.quickblox.core.exception;

import java.util.Collections;
import java.util.List;

public class QBResponseException extends Exception {
    private final List<String> errors;

    public QBResponseException(String error) {
        super(error);
        errors = Collections.singletonList(error);
    }

    public List<String> getErrors() {
        return errors;
    }
}
