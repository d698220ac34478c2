/*
 * Splits media items into files larger than 10 MiB and files unmodified for over 183 days. It then
 * passes both maps to a delete task posted through the thread manager.
 */
package cache.clean;

import app.mediafile.MediaItem;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;

public final class CacheSortTask implements Runnable {
    public final List items;
    public final int bizType;

    public CacheSortTask(List items, int bizType) {
        this.items = items;
        this.bizType = bizType;
    }

    @Override
    public final void run() {
        // 超过183天无更新的文件
        HashMap<Object, MediaItem> oldFiles = new HashMap<>();
        // 大小超过 10M 的大文件
        HashMap<Object, MediaItem> largeFiles = new HashMap<>();
        if (items != null && items.size() > 0) {
            for (Object file : items) {
                MediaItem mediaItem = (MediaItem) file;
                // Strictly more than 10,485,760 bytes; an item may land in both maps, keyed by
                // media id.
                if (mediaItem.baseFile.size > 10 * 1024 * 1024) {
                    largeFiles.put(mediaItem.baseFile.mediaId, mediaItem);
                }
                final long current = System.currentTimeMillis();
                // 183 days is 15,811,200,000 ms, and the 1000L keeps the product in long.
                if ((current - mediaItem.baseFile.dateModified) > 183 * 24 * 60 * 60 * 1000L) {
                    oldFiles.put(mediaItem.baseFile.mediaId, mediaItem);
                }
            }
        }
        ThreadManager.post(2, new CacheDeleteTask(oldFiles, bizType, largeFiles));
    }
}
