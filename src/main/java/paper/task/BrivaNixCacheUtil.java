package paper.task;

import android.text.TextUtils;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

/**
 * Turns image-cache entries and cache keys into local file paths that decoders can open.
 */
public final class BrivaNixCacheUtil {

    private static final String FILE_SCHEME = "file://";

    private BrivaNixCacheUtil() {
    }

    /** File path held by a file-backed cache entry, or null for in-memory entries. */
    public static String extractUrl(CacheItem item) {
        if (item instanceof CacheItem.SmartImageCache) {
            String path = ((CacheItem.SmartImageCache) item).getPath2();
            return TextUtils.isEmpty(path) ? null : path;
        }
        if (item instanceof CacheItem.FileCache) {
            String path = ((CacheItem.FileCache) item).getFilePath();
            return TextUtils.isEmpty(path) ? null : path;
        }
        return null;
    }

    /** A cache key resolves to its entry's file; a file url loses its scheme; blank gives null. */
    public static String extractUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        CacheItem item = CacheManager.getInstance().getCacher().findByKey(url);
        if (item != null) {
            return extractUrl(item);
        }
        if (url.startsWith(FILE_SCHEME)) {
            return url.substring(FILE_SCHEME.length());
        }
        return url;
    }

    /** The cached file for a key, else the given path unchanged. */
    public static String getCachedUrl(String pathOrKey) {
        String resolved = CacheItem.resolvePath(pathOrKey);
        return resolved != null ? resolved : pathOrKey;
    }
}
