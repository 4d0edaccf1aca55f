// Stand-in for the QuickBlox Android SDK (not the real SDK): a file attached to a chat message.
package com.quickblox.chat.model;

public class QBAttachment {
    private final String type;
    private String id;
    private String url;

    public QBAttachment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "QBAttachment{" + type + ", id=" + id + ", url=" + url + "}";
    }
}
