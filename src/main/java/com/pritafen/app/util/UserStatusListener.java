/*
 * Callback carrying a typing flag with a user id and a dialog id.
 */
package com.pritafen.app.util;

public interface UserStatusListener {
    void isTyping(boolean typing, Integer userId, String dialogId);
}
