// Stand-in for the QuickBlox Android SDK (not the real SDK): filter, sort and paging of a list request.
package com.quickblox.core.request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QBRequestGetBuilder {
    private final Map<String, Object> equals = new LinkedHashMap<>();
    private String sortDesc;
    private int skip;
    private int limit = 100;

    public QBRequestGetBuilder eq(String field, Object value) {
        equals.put(field, value);
        return this;
    }

    public QBRequestGetBuilder sortDesc(String field) {
        sortDesc = field;
        return this;
    }

    public QBRequestGetBuilder setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    public QBRequestGetBuilder setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    /** The field sorted descending, or null for the server's ascending order. */
    public String getSortDesc() {
        return sortDesc;
    }

    /** Whether every eq holds; values compare as text, so "12" equals 12. */
    public boolean matches(Map<String, Object> fields) {
        for (Map.Entry<String, Object> e : equals.entrySet()) {
            if (!String.valueOf(e.getValue()).equals(String.valueOf(fields.get(e.getKey())))) {
                return false;
            }
        }
        return true;
    }

    /** The skip/limit window of the sorted items. */
    public <T> ArrayList<T> page(List<T> items) {
        int from = Math.min(skip, items.size());
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + limit)));
    }
}
