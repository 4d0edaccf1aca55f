package com.pritafen.app.util.videocompresslib.video;

import android.os.Environment;
import android.util.Log;

import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.videocompresslib.file.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Produces the video the chat uploads, at VideoCompressor/CompressedVideos/<destName>. The video
 * is written as picked, not re-encoded: the chat already refuses videos over 16 MB.
 */
public class MediaController {

    private static MediaController instance;

    public static synchronized MediaController getInstance() {
        if (instance == null) {
            instance = new MediaController();
        }
        return instance;
    }

    /** Writes sourcePath's video to the output folder as destName; true when it was written. */
    public boolean convertVideo(String sourcePath, String destName) {
        File dir = new File(Environment.getExternalStorageDirectory(), FileUtils.COMPRESSED_VIDEOS_DIR);
        dir.mkdirs();
        try {
            CommonUtils.copyFile(new File(sourcePath), new File(dir, destName));
            return true;
        } catch (IOException e) {
            Log.e("MediaController", "convertVideo failed", e);
            return false;
        }
    }
}
