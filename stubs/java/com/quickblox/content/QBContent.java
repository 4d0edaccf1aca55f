// Stand-in for the QuickBlox Android SDK (not the real SDK): file storage; the server keeps a copy of each upload.
package com.quickblox.content;

import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBProgressCallback;
import com.quickblox.core.server.Performer;
import com.quickblox.stub.QBServer;
import com.quickblox.stub.Rest;

import java.io.File;
import java.io.InputStream;

public class QBContent {
    /** Reports 100% to the progress callback (may be null) once the copy is stored. */
    public static Performer<QBFile> uploadFileTask(File file, boolean isPublic, String tags, QBProgressCallback progress) {
        return new Rest<>(c -> QBServer.get().upload(c, file, isPublic, progress));
    }

    public static Performer<QBFile> getFile(int fileId) {
        return new Rest<>(c -> QBServer.get().getFile(fileId));
    }

    public static Performer<InputStream> downloadFileById(Integer fileId, QBProgressCallback progress) {
        return new Rest<>(c -> QBServer.get().download(fileId, progress));
    }
}
