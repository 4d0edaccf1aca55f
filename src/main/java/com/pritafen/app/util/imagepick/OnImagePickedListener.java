/*
 * Receives one of three outcomes for each pick, told apart by the requestCode passed to
 * pickAnImage.
 */
package com.pritafen.app.util.imagepick;

import java.io.File;

public interface OnImagePickedListener {
    void onImagePicked(int requestCode, File file);

    void onImagePickError(int requestCode, Exception e);

    void onImagePickClosed(int requestCode);
}
