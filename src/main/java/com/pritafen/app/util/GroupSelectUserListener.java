/*
 * Callback for one listed user being checked or unchecked.
 */
package com.pritafen.app.util;

import com.pritafen.app.model.UserOfflineListModel;

public interface GroupSelectUserListener {
    void userSelected(int position, boolean isChecked, int userId, UserOfflineListModel user);
}
