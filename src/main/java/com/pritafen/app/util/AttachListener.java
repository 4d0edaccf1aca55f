/*
 * Callbacks fired when image, video or audio is clicked.
 */
package com.pritafen.app.util;

public interface AttachListener {
    void OnImageClicked();

    void OnVideoClicked();

    void OnAudioClicked();
}
