/*
 * Writes a map of scan results to the cache file when run on a background thread.
 */
package com.alrivik.feature.urlsecurity;

import com.alrivik.feature.urlsecurity.model.UrlScanInfo;

import java.util.Map;

class SaveCacheTask implements Runnable {
    private final UrlScanCache cache;
    private final Map<String, UrlScanInfo> memoryCache;

    SaveCacheTask(UrlScanCache cache, Map<String, UrlScanInfo> memoryCache) {
        this.cache = cache;
        // UrlScanCache.put() passes a new map filled from the live one, so the write does not
        // iterate the live map.
        this.memoryCache = memoryCache;
    }
    @Override
    public void run() {
        long start = System.currentTimeMillis();
        UrlScanCache.saveToFile(cache, memoryCache);
        long end = System.currentTimeMillis();
    }
}
