package com.pritafen.app.util;

import com.pritafen.app.App;

import java.io.File;

public class StorageUtils {

    /** The app's own folder on external storage (Android/data/<package>/files), created if missing. */
    public static File getAppExternalDataDirectoryFile() {
        File dir = App.getInstance().getExternalFilesDir(null);
        if (dir == null) {
            dir = App.getInstance().getFilesDir();
        }
        dir.mkdirs();
        return dir;
    }
}
