// Stand-in for the QuickBlox Android SDK (not the real SDK): a chat dialog; join state and listeners are kept by the signed-in client, by dialog id.
package com.quickblox.chat.model;

import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.listeners.QBChatDialogTypingListener;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.stub.QBClient;
import com.quickblox.stub.QBServer;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.DiscussionHistory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QBChatDialog implements Serializable {
    private String dialogId;
    private QBDialogType type;
    private String name;
    private String photo;
    private ArrayList<Integer> occupants = new ArrayList<>();
    private Integer userId;
    private Date createdAt;
    private String lastMessage;
    private long lastMessageDateSent;
    private Integer unreadMessageCount;
    private String roomJid;

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public QBDialogType getType() {
        return type;
    }

    public void setType(QBDialogType type) {
        this.type = type;
    }

    /** For a private dialog, the full name of the viewer's opponent. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** A content file id as text, or null. */
    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public List<Integer> getOccupants() {
        return occupants;
    }

    public void setOccupantsIds(List<Integer> occupantsIds) {
        occupants = new ArrayList<>(occupantsIds);
    }

    /** The owner. */
    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    /** The body of the last saved message, or null before the first one. */
    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    /** Seconds since the epoch, 0 without messages. */
    public long getLastMessageDateSent() {
        return lastMessageDateSent;
    }

    public void setLastMessageDateSent(long lastMessageDateSent) {
        this.lastMessageDateSent = lastMessageDateSent;
    }

    /** The viewer's unread saved messages. */
    public Integer getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(Integer unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public boolean isJoined() {
        return QBServer.get().isJoined(QBClient.current(), dialogId);
    }

    /**
     * The history argument is ignored in this stub, unlike the SDK, which passes this Smack
     * DiscussionHistory on to the room join, where it limits how many past messages the room sends
     * on entry.
     */
    public void join(DiscussionHistory history, QBEntityCallback<Void> callback) {
        QBServer.get().join(QBClient.current(), this, callback);
    }

    /**
     * Here too the history argument goes unused, while the SDK hands it to the Smack room join to
     * set how much past conversation is delivered.
     */
    public void join(DiscussionHistory history) throws XMPPException, SmackException {
        QBServer.get().join(QBClient.current(), this);
    }

    /** Private: to the opponent. Group (joined first): to every joined occupant, the sender too. */
    public void sendMessage(QBChatMessage message) throws SmackException.NotConnectedException {
        QBServer.get().sendMessage(QBClient.current(), this, message);
    }

    public void sendIsTypingNotification() throws XMPPException, SmackException.NotConnectedException {
        QBServer.get().sendTyping(QBClient.current(), this, true);
    }

    public void sendStopTypingNotification() throws XMPPException, SmackException.NotConnectedException {
        QBServer.get().sendTyping(QBClient.current(), this, false);
    }

    public void addMessageListener(QBChatDialogMessageListener listener) {
        QBClient.current().listen("message:" + dialogId, listener, true);
    }

    public void removeMessageListrener(QBChatDialogMessageListener listener) {
        QBClient.current().listen("message:" + dialogId, listener, false);
    }

    public void addIsTypingListener(QBChatDialogTypingListener listener) {
        QBClient.current().listen("typing:" + dialogId, listener, true);
    }

    public void removeIsTypingListener(QBChatDialogTypingListener listener) {
        QBClient.current().listen("typing:" + dialogId, listener, false);
    }

    @Override
    public String toString() {
        return "QBChatDialog{id=" + dialogId + ", " + type + ", name=" + name + ", occupants=" + occupants + ", owner=" + userId
                + ", lastMessage=" + lastMessage + ", unread=" + unreadMessageCount + "}";
    }
}
