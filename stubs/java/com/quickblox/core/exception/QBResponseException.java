// Stand-in for the QuickBlox Android SDK (not the real SDK): an error answer of the server.
package com.quickblox.core.exception;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QBResponseException extends Exception {
    private final ArrayList<String> errors;

    public QBResponseException(String... errors) {
        super(String.join("; ", errors));
        this.errors = new ArrayList<>(Arrays.asList(errors));
    }

    public List<String> getErrors() {
        return errors;
    }
}
