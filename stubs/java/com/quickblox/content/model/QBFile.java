// Stand-in for the QuickBlox Android SDK (not the real SDK): metadata of an uploaded file.
package com.quickblox.content.model;

public class QBFile {
    private final Integer id;
    private final boolean isPublic;
    private final String url;

    public QBFile(Integer id, boolean isPublic, String url) {
        this.id = id;
        this.isPublic = isPublic;
        this.url = url;
    }

    public Integer getId() {
        return id;
    }

    public boolean isPublic() {
        return isPublic;
    }

    /** A file: URL of the server's copy, ending in a unique name with the uploaded file's extension. */
    public String getPublicUrl() {
        return url;
    }

    public String getPrivateUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "QBFile{id=" + id + ", url=" + url + "}";
    }
}
