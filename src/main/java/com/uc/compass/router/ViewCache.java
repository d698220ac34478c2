/*
 * Process-wide, string-keyed object cache. popCache removes the entry as it returns it, so each
 * stored value is returned at most once, and a missing key yields null.
 */
package com.uc.compass.router;

import java.util.HashMap;

public class ViewCache {
    HashMap<String, Object> cache = new HashMap<>();

    private static final class Holder {
        private static final ViewCache instance = new ViewCache();
    }

    public static ViewCache getInstance() {
        return Holder.instance;
    }

    public Object popCache(String key) {
        return cache.remove(key);
    }

    public void putCache(String key, Object value) {
        cache.put(key, value);
    }
}
