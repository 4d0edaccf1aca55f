package com.pritafen.app.model;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A local file to upload; DataManager sends it as the multipart part "attachment".
 */
@lombok.Data
public class MediaPostRequestModel {
    String fileName;
    RequestBody mediaBody;

    public MediaPostRequestModel(String filePath) {
        File file = new File(filePath);
        fileName = file.getName();
        mediaBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
    }
}
