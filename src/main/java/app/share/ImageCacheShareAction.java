/*
 * Exports shared images as a PDF. Each path becomes a FileCache entry with a fresh key, the
 * current time and a TTL of 600000, and is put in the shared cache. The whole list then goes to a
 * PdfExportTask run through ThreadManager.
 */
package app.share;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public class ImageCacheShareAction implements ShareAction {

    @Override
    public ActionResult execute(List<String> filePaths) {
        List<CacheItem.FileCache> list = new ArrayList<>();
        for (String filePath : filePaths) {
            CacheItem.FileCache cacheItem = new CacheItem.FileCache(600000L);
            final String cacheKey = ImageSourceCacher.generateKey();
            cacheItem.setKey(cacheKey);
            cacheItem.setTimestamp(System.currentTimeMillis());
            cacheItem.setTtl(600000L);
            cacheItem.setFilePath(filePath);
            CacheManager.getInstance().getCacher().put(cacheItem);
            list.add(cacheItem);
        }
        // Success is returned as soon as the task is handed off, so the later export cannot change
        // this result.
        ThreadManager.execute(new PdfExportTask(list));
        return ActionResult.success();
    }
}
