// Stand-in for the ad SDK's bounded memory cache (the SDK is not in the tree and no registry serves
// it): a thread-safe LRU map holding at most maxSize entries (0 holds none).
package com.elravo.sdk.service;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BoundedCache<K, V> {

    private final LinkedHashMap<K, V> map;
    private int maxSize;

    public BoundedCache(int initialCapacity, int maxSize) {
        this.map = new LinkedHashMap<>(Math.max(initialCapacity, 1), 0.75f, true);
        this.maxSize = Math.max(maxSize, 0);
    }

    public synchronized void setMaxSize(int maxSize) {
        this.maxSize = Math.max(maxSize, 0);
        trim();
    }

    public synchronized int size() {
        return map.size();
    }

    public synchronized boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized void putValue(K key, V value) {
        if (key == null || value == null) {
            return;
        }
        map.put(key, value);
        trim();
    }

    public synchronized void putAll(Map<? extends K, ? extends V> values) {
        if (values == null) {
            return;
        }
        for (Map.Entry<? extends K, ? extends V> entry : values.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        trim();
    }

    /** Drops the least recently used entries above maxSize. */
    private void trim() {
        Iterator<Map.Entry<K, V>> it = map.entrySet().iterator();
        while (map.size() > maxSize && it.hasNext()) {
            it.next();
            it.remove();
        }
    }
}
