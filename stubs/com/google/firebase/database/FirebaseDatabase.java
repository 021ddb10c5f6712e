// Stand-in for Firebase Realtime Database's FirebaseDatabase: an in-memory tree of values, logged as they are written.
package com.google.firebase.database;

import android.util.Log;

import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public final class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Values by full path, e.g. "logs/000001700000000000000". */
    private final TreeMap<String, Object> values = new TreeMap<>();
    private long lastMillis;
    private int counter;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, normalize(path));
    }

    /** The value stored at this path, or null. */
    public synchronized Object getValue(String path) {
        return values.get(normalize(path));
    }

    /** The values stored directly under this path, by child key, in key order (creation order for pushed keys). */
    public synchronized SortedMap<String, Object> getChildren(String path) {
        String prefix = normalize(path);
        prefix = prefix.isEmpty() ? "" : prefix + "/";
        SortedMap<String, Object> children = new TreeMap<>();
        for (Map.Entry<String, Object> e : values.tailMap(prefix).entrySet()) {
            if (!e.getKey().startsWith(prefix)) {
                break;
            }
            String rest = e.getKey().substring(prefix.length());
            if (!rest.contains("/")) {
                children.put(rest, e.getValue());
            }
        }
        return children;
    }

    synchronized void write(String path, Object value) {
        if (value == null) {
            values.remove(path);
        } else {
            values.put(path, value);
        }
        Log.i("FirebaseDatabase", path + " = " + value);
    }

    /** 15-digit millis then a 6-digit counter, so keys sort in the order they were made. */
    synchronized String newKey() {
        long now = Math.max(System.currentTimeMillis(), lastMillis);
        if (now == lastMillis) {
            counter++;
            if (counter > 999999) {
                now++;
                counter = 0;
            }
        } else {
            counter = 0;
        }
        lastMillis = now;
        return String.format(Locale.ROOT, "%015d%06d", now, counter);
    }

    private static String normalize(String path) {
        String p = path == null ? "" : path.trim();
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }
}
