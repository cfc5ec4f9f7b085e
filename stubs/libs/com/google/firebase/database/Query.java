// Stand-in for the Firebase Realtime Database query (not served by any registry here): a node of the
// in-process tree, optionally with its children ordered by one child's value and cut to the last n.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final List<String> path;
    private final String orderByChild;
    private final int limitToLast;

    Query(List<String> path, String orderByChild, int limitToLast) {
        this.path = path;
        this.orderByChild = orderByChild;
        this.limitToLast = limitToLast;
    }

    /** The path below the given one; empty segments (from "//" or a leading or trailing "/") are ignored. */
    static List<String> childPath(List<String> path, String relative) {
        List<String> result = new ArrayList<>(path);
        for (String segment : relative.split("/")) {
            if (!segment.isEmpty()) result.add(segment);
        }
        return Collections.unmodifiableList(result);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        DataTree.INSTANCE.addValueListener(this, listener, false);
        return listener;
    }

    /** The listener is told once of the current value. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataTree.INSTANCE.addValueListener(this, listener, true);
    }

    /** The listener is told at once of every existing child, then of every change among them. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        DataTree.INSTANCE.addChildListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        DataTree.INSTANCE.removeListener(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        DataTree.INSTANCE.removeListener(path, listener);
    }

    public Query orderByChild(String key) {
        // A second order replaces the first here; Firebase throws.
        return new Query(path, key, limitToLast);
    }

    public Query limitToLast(int limit) {
        // A limit of zero or less is accepted and means none here; Firebase throws.
        return new Query(path, orderByChild, limit);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    /** The node's value as this query sees it: its children in the query's order, the last n kept. */
    Object shape(Object value) {
        if (!(value instanceof Map) || (orderByChild == null && limitToLast <= 0)) return value;
        @SuppressWarnings("unchecked")
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) value).entrySet());
        if (orderByChild != null) {
            Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    int order = DataTree.compareValues(sortValue(a.getValue()), sortValue(b.getValue()));
                    return order != 0 ? order : DataTree.KEY_ORDER.compare(a.getKey(), b.getKey());
                }
            });
        }
        int from = limitToLast > 0 ? Math.max(0, children.size() - limitToLast) : 0;
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children.subList(from, children.size())) {
            result.put(child.getKey(), child.getValue());
        }
        return result;
    }

    private Object sortValue(Object child) {
        Object value = child;
        for (String segment : childPath(Collections.<String>emptyList(), orderByChild)) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(segment) : null;
        }
        return value;
    }
}
