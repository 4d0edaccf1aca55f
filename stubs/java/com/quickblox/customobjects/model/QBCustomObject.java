// Stand-in for the QuickBlox Android SDK (not the real SDK): a record of a custom object class.
package com.quickblox.customobjects.model;

import java.util.HashMap;

public class QBCustomObject {
    private String className;
    private String customObjectId;
    private String parentId;
    private Integer userId;
    private HashMap<String, Object> fields = new HashMap<>();

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCustomObjectId() {
        return customObjectId;
    }

    public void setCustomObjectId(String customObjectId) {
        this.customObjectId = customObjectId;
    }

    /** The parent's id, or the text "null" when there is none, as the server sends it. */
    public String getParentId() {
        return String.valueOf(parentId);
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /** The owner. */
    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public HashMap<String, Object> getFields() {
        return fields;
    }

    public void setFields(HashMap<String, Object> fields) {
        this.fields = fields;
    }

    public QBPermissions getPermission() {
        return new QBPermissions(customObjectId);
    }

    @Override
    public String toString() {
        return "QBCustomObject{" + className + " " + customObjectId + ", parent=" + parentId + ", user=" + userId + ", " + fields + "}";
    }
}
