// Stand-in for the maker's object-storage SDK (not taken from any registry): a map whose String keys match whatever
// their case (the first spelling put is kept).
package com.alibaba.sdk.android.oss.common.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CaseInsensitiveHashMap<K, V> extends HashMap<K, V> {
    private final Map<String, K> keysByLowerCase = new HashMap<>();

    private Object lookupKey(Object key) {
        if (key instanceof String) {
            K stored = keysByLowerCase.get(((String) key).toLowerCase(Locale.ROOT));
            return stored != null ? stored : key;
        }
        return key;
    }

    @Override
    public V get(Object key) {
        return super.get(lookupKey(key));
    }

    @Override
    public boolean containsKey(Object key) {
        return super.containsKey(lookupKey(key));
    }

    @Override
    public V put(K key, V value) {
        if (key instanceof String) {
            String lower = ((String) key).toLowerCase(Locale.ROOT);
            K stored = keysByLowerCase.get(lower);
            if (stored != null) {
                return super.put(stored, value);
            }
            keysByLowerCase.put(lower, key);
        }
        return super.put(key, value);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        for (Map.Entry<? extends K, ? extends V> e : m.entrySet()) {
            put(e.getKey(), e.getValue());
        }
    }

    @Override
    public V remove(Object key) {
        Object stored = lookupKey(key);
        if (stored instanceof String) {
            keysByLowerCase.remove(((String) stored).toLowerCase(Locale.ROOT));
        }
        return super.remove(stored);
    }

    @Override
    public void clear() {
        keysByLowerCase.clear();
        super.clear();
    }
}
