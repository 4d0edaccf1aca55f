// Stand-in for the QuickBlox Android SDK (not the real SDK): a chat or system message.
package com.quickblox.chat.model;

import com.quickblox.stub.QBServer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class QBChatMessage {
    private String id = QBServer.newObjectId();
    private String dialogId;
    private String body;
    private Integer senderId;
    private Integer recipientId;
    private long dateSent;
    private final Map<String, String> properties = new LinkedHashMap<>();
    private Collection<QBAttachment> attachments = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** Null on the sender's own copy; set by the server on delivered and stored messages. */
    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    public Integer getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(Integer recipientId) {
        this.recipientId = recipientId;
    }

    /** Seconds since the epoch. */
    public long getDateSent() {
        return dateSent;
    }

    public void setDateSent(long dateSent) {
        this.dateSent = dateSent;
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public Collection<String> getPropertyNames() {
        return properties.keySet();
    }

    public void addAttachment(QBAttachment attachment) {
        attachments.add(attachment);
    }

    /** A List at run time. */
    public Collection<QBAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(Collection<QBAttachment> attachments) {
        this.attachments = new ArrayList<>(attachments);
    }

    @Override
    public String toString() {
        return "QBChatMessage{id=" + id + ", dialog=" + dialogId + ", sender=" + senderId + ", body=" + body
                + ", properties=" + properties + ", attachments=" + attachments + "}";
    }
}
