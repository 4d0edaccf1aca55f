/*
 * Receives search text; HomeNewActivity passes every change of its search box to the shown tab.
 */
package com.pritafen.app.util;

public interface SearchListener {
    void searchText(String text);
}
