/*
 * Callback pair for a yes/no dialog: yes receives a title string, no receives nothing.
 */
package com.pritafen.app.listener;

public interface DialogClickListener {
    void onYesClickListener(String title);
    void onNoClickListener();
}
