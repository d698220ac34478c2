/*
 * Two-level string store: an access-ordered LinkedHashMap in memory over a DiskOcrCache folder for
 * the cache id. Writes go to both levels, and reads fall back to disk and refill memory.
 */
package com.alrivik.feature.study.main.dococr;


import app.util5.StringUtils2;

import java.util.LinkedHashMap;
import java.util.Map;

public class StringStorageManager {
    public StringStorageManager(int maxCacheCount, String cacheId) {
        // Access order plus removeEldestEntry makes this an LRU cache; with a max of 2, after put
        // a, put b, get a, put c, entry b is evicted.
        memoryCache = new LinkedHashMap<String, String>(maxCacheCount, .75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
                return size() > maxCacheCount;
            }
        };
        diskStore = new DiskOcrCache(cacheId);
    }

    private Map<String, String> memoryCache;

    private OcrCache diskStore;

    public String getString(String key) {
        String ret = memoryCache.get(key);
        // A blank memory value also falls through to disk, and a blank disk result is not cached.
        if (StringUtils2.isBlank(ret)) {
            ret = ((DiskOcrCache) diskStore).readString(key);
            if (!StringUtils2.isBlank(ret)) {
                memoryCache.put(key, ret);
            }
        }
        return ret;
    }

    public void putString(String key, String value) {
        memoryCache.put(key, value);
        ((DiskOcrCache) diskStore).writeString(key, value);
    }

    public void removeString(String key) {
        memoryCache.remove(key);
        DiskOcrCache store = (DiskOcrCache) diskStore;
        // The disk delete runs at once, before any later put.
        store.deleteString(key);
    }
}
