// Stand-in for the QuickBlox Android SDK (not the real SDK): values added to or removed from array fields.
package com.quickblox.core.request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QBRequestUpdateBuilder {
    private final Map<String, List<Object>> push = new HashMap<>();
    private final Map<String, List<Object>> pull = new HashMap<>();

    public QBRequestUpdateBuilder pushAll(String field, Object... values) {
        values(push, field).addAll(Arrays.asList(values));
        return this;
    }

    public QBRequestUpdateBuilder pullAll(String field, Object... values) {
        values(pull, field).addAll(Arrays.asList(values));
        return this;
    }

    public List<Object> getPushAll(String field) {
        return values(push, field);
    }

    public List<Object> getPullAll(String field) {
        return values(pull, field);
    }

    private static List<Object> values(Map<String, List<Object>> map, String field) {
        return map.computeIfAbsent(field, f -> new ArrayList<>());
    }
}
