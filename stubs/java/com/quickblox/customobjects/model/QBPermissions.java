// Stand-in for the QuickBlox Android SDK (not the real SDK): access rights of a custom object.
package com.quickblox.customobjects.model;

public class QBPermissions {
    private final String customObjectId;

    public QBPermissions(String customObjectId) {
        this.customObjectId = customObjectId;
    }

    public String getCustomObjectId() {
        return customObjectId;
    }
}
