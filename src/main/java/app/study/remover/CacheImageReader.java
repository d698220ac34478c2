package app.study.remover;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.ProImageUtils;

import functional.Function2;

/**
 * Decodes a cached image from either a data item or a file item, with a 3000 ms limit. Any other
 * or missing item passes null to the decoder.
 */
public final class CacheImageReader implements Function2 {
    @Override
    public final Object apply(Object obj) {
        String key = (String) obj;
        CacheItem item = CacheManager.getInstance().getCacher().getItem(key);
        return ProImageUtils.decodeImage(item instanceof CacheItem.DataCacheItem ? ((CacheItem.DataCacheItem) item).getData()
                : item instanceof CacheItem.FileCacheItem ? ((CacheItem.FileCacheItem) item).getFilePath() : null, 3000L);
    }
}
