package com.efs.tracing;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Span attributes in insertion order. Null values are kept; new keys past TraceLimits.maxAttributes
 * are dropped, while existing keys can still be overwritten.
 */
public class AttributesMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public synchronized void put(String key, Object value) {
        if (key == null) return;
        if (!values.containsKey(key) && values.size() >= TraceLimits.maxAttributes) return;
        values.put(key, value);
    }

    /** Same as put; lets Kotlin write attrs[key] = value. */
    public void set(String key, Object value) {
        put(key, value);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized boolean isEmpty() {
        return values.isEmpty();
    }

    public synchronized int size() {
        return values.size();
    }

    public synchronized Map<String, Object> toMap() {
        return new LinkedHashMap<>(values);
    }
}
