// Stand-in for the QuickBlox Android SDK (not the real SDK): changes of the signed-in user's privacy lists.
package com.quickblox.chat.listeners;

import com.quickblox.chat.model.QBPrivacyListItem;

import java.util.List;

public interface QBPrivacyListListener {
    void setPrivacyList(String listName, List<QBPrivacyListItem> items);

    void updatedPrivacyList(String listName);
}
