/*
 * Declares one method with no arguments, backButtonPressed, for implementers.
 */
package com.pritafen.app.util;

public interface ManageBackpressInMyEventsListener {
    void backButtonPressed();
}
