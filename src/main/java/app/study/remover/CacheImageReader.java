/*
 * Looks up a cache entry by key and decodes it to a bitmap: JPEG entries decode from their bytes,
 * file entries from their path, with the same 3000 limit passed to either decoder.
 */
package app.study.remover;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.ProImageUtils;

import functional.Function2;

public final class CacheImageReader implements Function2 {
    @Override
    public final Object apply(Object input) {
        String key = (String) input;
        CacheItem item = CacheManager.getInstance().getCacher().getItem(key);
        // A missing key or any other entry type passes a null path to the file decoder.
        return item instanceof CacheItem.JpegCache ? ProImageUtils.decodeBytesScaled(((CacheItem.JpegCache) item).getData(), 3000L, 0)
                : ProImageUtils.decodeScaled(item instanceof CacheItem.FileCache ? ((CacheItem.FileCache) item).getFilePath() : null, 3000L);
    }
}
