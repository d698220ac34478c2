/*
 * Maps downloaded bytes to a SmartImageCache. Null or empty bytes throw download_error, and an
 * empty path from ImageBytesCodec.handleSavePath throws save_file_error; otherwise the entry is
 * put in the cache and given the saved path.
 */
package app.scan.detect;

import android.text.TextUtils;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import app.reactive.function.Function2;
import app.study.oss.ImageBytesCodec;

public final class DownloadSaveMapper implements Function2 {
    @Override
    public final Object apply(Object object) {
        byte[] savePair = (byte[]) object;
        if (savePair == null || savePair.length <= 0) {
            // The thrown exception reaches the subscriber's error consumer, and its message
            // becomes the node's error message.
            throw new RuntimeException("download_error");
        }
        CacheItem.SmartImageCache cache = new CacheItem.SmartImageCache();
        String filePathToLoad = ImageBytesCodec.handleSavePath(savePair);
        if (TextUtils.isEmpty(filePathToLoad)) {
            throw new RuntimeException("save_file_error");
        }
        CacheManager.getInstance().getCacher().put(cache);
        cache.setPath(filePathToLoad);
        return cache;
    }
}
