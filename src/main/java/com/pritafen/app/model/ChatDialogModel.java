/*
 * Wraps a QuickBlox chat dialog with the display state a chat list needs: an image url, typing and
 * added flags, and the name and number shown for the other party.
 */
package com.pritafen.app.model;

import com.quickblox.chat.model.QBChatDialog;

import lombok.Data;

@Data
public class ChatDialogModel extends BaseShareModel {
    QBChatDialog dialog;
    String url;
    /**
     * Wrapper Boolean flags stay null until set, so unboxing them unchecked throws a
     * NullPointerException.
     */
    Boolean isTyping;

    public void setIsAdded(Boolean isAdded) {
        this.isAdded = isAdded;
    }

    Boolean isAdded;
    String userNameDB;
    String userNumber;

    public QBChatDialog getDialog() {
        return dialog;
    }

    public void setDialog(QBChatDialog dialog) {
        this.dialog = dialog;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getIsTyping() {
        return isTyping;
    }

    /**
     * The parameter is named typing but assigns isTyping, keeping the getIsTyping/setIsTyping pair
     * on one field.
     */
    public void setIsTyping(Boolean typing) {
        isTyping = typing;
    }

    /**
     * getAdded and getIsAdded both return the same isAdded field.
     */
    public Boolean getAdded() {
        return isAdded;
    }

    public void setAdded(Boolean added) {
        isAdded = added;
    }

    public String getUserNameDB() {
        return userNameDB;
    }

    public void setUserNameDB(String userNameDB) {
        this.userNameDB = userNameDB;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public Boolean getIsAdded() {
        return isAdded;
    }
}
