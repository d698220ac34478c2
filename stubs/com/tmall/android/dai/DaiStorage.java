// Stand-in for the maker's on-device data SDK (not taken from any registry): its small key/value store, which the
// workflow engine's debug tools use to keep per-model settings (debug id, remote log address). Values are kept per
// namespace in memory for the life of the process.
package com.tmall.android.dai;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DaiStorage {

    private static final Map<String, Map<String, String>> sValues = new ConcurrentHashMap<>();

    private DaiStorage() {
    }

    /** Stores value under namespace/key; a null value removes the key. */
    public static void putValue(String namespace, String key, String value) {
        if (namespace == null || key == null) {
            return;
        }
        Map<String, String> values = sValues.get(namespace);
        if (values == null) {
            values = new ConcurrentHashMap<>();
            Map<String, String> previous = ((ConcurrentHashMap<String, Map<String, String>>) sValues).putIfAbsent(namespace, values);
            if (previous != null) {
                values = previous;
            }
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /** The value stored under namespace/key, or null. */
    public static String getValue(String namespace, String key) {
        if (namespace == null || key == null) {
            return null;
        }
        Map<String, String> values = sValues.get(namespace);
        return values == null ? null : values.get(key);
    }
}
