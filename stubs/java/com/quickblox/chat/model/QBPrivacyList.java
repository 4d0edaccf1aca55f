// Stand-in for the QuickBlox Android SDK (not the real SDK): a named privacy list of the signed-in user.
package com.quickblox.chat.model;

import java.util.ArrayList;
import java.util.List;

public class QBPrivacyList {
    private String name;
    private List<QBPrivacyListItem> items = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<QBPrivacyListItem> getItems() {
        return items;
    }

    public void setItems(List<QBPrivacyListItem> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "QBPrivacyList{" + name + " " + items + "}";
    }
}
