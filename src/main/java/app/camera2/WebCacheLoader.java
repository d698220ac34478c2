package app.camera2;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import app.hostapi.WebCacheApi;
import app.image3.BrivanixCacheInterceptor;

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

    /**
     * Serves BrivanixCache:// requests for the entries registered here; null for any other request.
     */
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return BrivanixCacheInterceptor.interceptRequest(request);
    }
}
