/*
 * Clears the main map and refills it from the cache file, then sets the load state to 2 (loaded).
 * From then on, put() and get() use the main map instead of the pending map.
 */
package com.alrivik.feature.urlsecurity;

class ReloadCacheTask implements Runnable {
    private final UrlScanCache cache;
    ReloadCacheTask(UrlScanCache cache) {
        this.cache = cache;
    }
    @Override
    public void run() {
        long start = System.currentTimeMillis();
        cache.getMemoryCache().clear();
        UrlScanCache.loadFromFile(cache, cache.getMemoryCache());
        cache.setLoadState(2);
        int size = cache.getMemoryCache().size();
        long end = System.currentTimeMillis();
    }
}
