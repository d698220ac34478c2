package com.efs.tracing;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Resource values (tracer-wide facts such as bid, uid, release) in insertion order; null values are
 * kept.
 */
public class ResourcesMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public synchronized void put(String key, Object value) {
        if (key != null) values.put(key, value);
    }

    public void putAll(ResourcesMap other) {
        if (other == null || other == this) return;
        Map<String, Object> copy = other.toMap();
        synchronized (this) {
            values.putAll(copy);
        }
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized boolean isEmpty() {
        return values.isEmpty();
    }

    public synchronized Map<String, Object> toMap() {
        return new LinkedHashMap<>(values);
    }
}
