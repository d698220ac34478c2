package com.alrivik.feature.study.edit.task.process;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide String map behind a lazily created holder. HashMap has no synchronization.
 */
public class KeyValueStore {
    static class SingletonHolder {
        static KeyValueStore instance = new KeyValueStore(null);
    }
    public static KeyValueStore getInstance() {
        return SingletonHolder.instance;
    }
    private final Map<String, String> values = new HashMap<>();
    /**
     * The token argument is ignored. The holder passes null.
     */
    KeyValueStore(ConstructorToken ignore) {
    }
    public void put(String key, String value) {
        values.put(key, value);
    }
    public String get(String key) {
        return values.get(key);
    }
    /**
     * The URL (or token) stored for a local path by the upload step; the same lookup as get.
     */
    public String resolveUrl(String path) {
        return get(path);
    }
}
