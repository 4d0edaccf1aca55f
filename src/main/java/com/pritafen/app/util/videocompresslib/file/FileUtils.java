package com.pritafen.app.util.videocompresslib.file;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Folders of the video compressor on external storage: VideoCompressor/Temp holds the copies of
 * picked videos, VideoCompressor/CompressedVideos the converted files.
 */
public class FileUtils {

    private static final String APP_DIR = "VideoCompressor";
    private static final String TEMP_DIR = APP_DIR + "/Temp";
    public static final String COMPRESSED_VIDEOS_DIR = APP_DIR + "/CompressedVideos";

    public static void createApplicationFolder() {
        new File(Environment.getExternalStorageDirectory(), TEMP_DIR).mkdirs();
        new File(Environment.getExternalStorageDirectory(), COMPRESSED_VIDEOS_DIR).mkdirs();
    }

    /** The size of the file at path in megabytes (1 MB = 1024 * 1024 bytes); 0 for a missing file. */
    public static double getFileSize(String path) {
        return new File(path).length() / (1024.0 * 1024.0);
    }

    /** Copies the content at uri to VideoCompressor/Temp/name and returns that file. */
    public static File saveTempFile(String name, Context context, Uri uri) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), TEMP_DIR);
        dir.mkdirs();
        File file = new File(dir, name);
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            copy(in, new FileOutputStream(file));
        } finally {
            in.close();
        }
        return file;
    }

    /** Copies in to out and closes out. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } finally {
            out.close();
        }
    }
}
