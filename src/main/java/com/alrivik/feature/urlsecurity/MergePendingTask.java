/*
 * Moves every entry written to the pending map during the async load into the main map. It then
 * empties the pending map and sets it to null, so later writes go straight to the main map.
 */
package com.alrivik.feature.urlsecurity;

class MergePendingTask implements Runnable {
    private final UrlScanCache cache;
    MergePendingTask(UrlScanCache cache) {
        this.cache = cache;
    }
    @Override
    public void run() {
        if (cache.getPendingCache() != null && cache.getPendingCache().size() > 0) {
            cache.getMemoryCache().putAll(cache.getPendingCache());
            cache.getPendingCache().clear();
            cache.setPendingCache(null);
            int size = cache.getMemoryCache().size();
        }
    }
}
