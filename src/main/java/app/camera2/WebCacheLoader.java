package app.camera2;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import app.hostapi.WebCacheApi;

public class WebCacheLoader implements WebCacheApi {
    /**
     * Registers the path as a smart image cache entry and returns the key for that entry.
     */
    public String loadFromCache(String path) {
        CacheItem.SmartImageCache smartImageCache = new CacheItem.SmartImageCache();
        smartImageCache.setPath(path);
        CacheManager.getInstance().getCacher().add(smartImageCache);
        return smartImageCache.getKey();
    }

    /**
     * The file path of the cache entry registered under cacheId (the reverse of loadFromCache), or
     * null when there is none.
     */
    public String getCacheFilePath(String cacheId) {
        return CacheItem.resolvePath(cacheId);
    }

    @Override
    public String getFilePath(String cacheId) {
        return getCacheFilePath(cacheId);
    }
}
