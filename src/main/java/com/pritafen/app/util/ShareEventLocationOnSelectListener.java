/*
 * Two callbacks with no arguments: one for selecting a location, one for sending.
 */
package com.pritafen.app.util;

public interface ShareEventLocationOnSelectListener {
    void onSelectLocationClicked();

    void onSendEventClicked();
}
