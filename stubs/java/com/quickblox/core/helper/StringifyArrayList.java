// Stand-in for the QuickBlox Android SDK (not the real SDK): a list sent as comma separated text.
package com.quickblox.core.helper;

import java.util.ArrayList;
import java.util.Collection;

public class StringifyArrayList<T> extends ArrayList<T> {
    public StringifyArrayList() {
    }

    public StringifyArrayList(Collection<? extends T> items) {
        super(items);
    }

    /** "a,b,c", the way the list goes to the server. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (T item : this) {
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(item);
        }
        return text.toString();
    }
}
