/*
 * Holds one process-wide ImageSourceCacher with capacity 2000, created when InstanceHolder is
 * first loaded. Constructing CacheManager directly yields a separate cacher.
 */
package com.alrivik.brivanix.cache;

public class CacheManager {

    public static CacheManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private ImageSourceCacher cacher;

    static class InstanceHolder {
        private static CacheManager instance = new CacheManager();

        static CacheManager getInstance() {
            return instance;
        }
    }

    public CacheManager() {
        cacher = new ImageSourceCacher(2000);
    }

    public ImageSourceCacher getCacher() {
        return cacher;
    }
}
