/*
 * Wraps a file path in a new file cache entry, stores it in the shared cacher and returns the
 * entry's key, which CacheImageReader can later look up.
 */
package app.study.remover;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import functional.Function2;

public final class ImageCacheWriter implements Function2 {
    @Override
    public final Object apply(Object input) {
        String path = (String) input;
        CacheItem.FileCache item = new CacheItem.FileCache(600000L);
        item.setFilePath(path);
        CacheManager.getInstance().getCacher().put(item);
        return item.getKey();
    }
}
