package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Firebase Realtime Database, which is not served here: one tree of values for the app,
 * kept in memory. An inner node is a map of its children sorted by key; a leaf is a String, Boolean,
 * Long or Double. Nodes are never changed in place, so a DataSnapshot keeps the values it was given.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private Object root;
    private long lastPushTime;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, List.of());
    }

    /** A new child key, later in key order than every earlier one. */
    synchronized String newPushKey() {
        lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        return String.format(Locale.ROOT, "-%015d", lastPushTime);
    }

    synchronized Object get(List<String> path) {
        return valueAt(root, path);
    }

    /** The keys of a path such as "Users/uid/status", empty ones left out. */
    static List<String> keys(String pathString) {
        List<String> keys = new ArrayList<>();
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    /** The value at the path below the node, or null where there is none. */
    static Object valueAt(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Sets the value at the path; null removes it, and parents left empty go with it. */
    synchronized void set(List<String> path, Object value) {
        root = set(root, path, 0, value);
    }

    private static Object set(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        Map<String, Object> children = new TreeMap<>();
        if (node instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> old = (Map<String, Object>) node;
            children.putAll(old);
        }
        String key = path.get(depth);
        Object child = set(children.get(key), path, depth + 1, value);
        if (child == null) {
            children.remove(key);
        } else {
            children.put(key, child);
        }
        return children.isEmpty() ? null : children;
    }
}
