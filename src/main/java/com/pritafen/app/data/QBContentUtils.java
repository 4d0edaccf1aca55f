/*
 * Picks a download URL for a QuickBlox file: the public URL when the file is public and that URL
 * is non-empty, otherwise the private URL.
 */
package com.pritafen.app.data;

import android.text.TextUtils;

import com.quickblox.content.model.QBFile;

public class QBContentUtils {

    public static String getUrl(QBFile qbFile) {
        String url;
        if (qbFile.isPublic()) {
            url = qbFile.getPublicUrl();
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return qbFile.getPrivateUrl();
    }
}
