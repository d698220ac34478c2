/*
 * Final step of the cache scan: stores the old-file and large-file maps with the third-app cache
 * manager and merges them into one list. It then posts a preview group, sets the status and
 * reports the item count and total size.
 */
package cache.clean;

import app.mediafile.MediaItem;

import app.cleaner2.CleanerListUtils;
import app.cleaner.flutter.ScanEventChannel;

import com.alrivik.feature.cleaner.thirdapp.ThirdAppCacheManager;

import java.util.ArrayList;
import java.util.Map;

public final class CacheDeleteTask implements Runnable {
    public final Map oldFiles;
    public final int bizType;
    public final Map largeFiles;

    public CacheDeleteTask(Map oldFiles, int bizType, Map largeFiles) {
        this.oldFiles = oldFiles;
        this.bizType = bizType;
        this.largeFiles = largeFiles;
    }

    @Override
    public final void run() {
        final int bizType = this.bizType;
        ThirdAppCacheManager.getInstance().putItemMap(oldFiles, bizType, 1, 0);
        ThirdAppCacheManager.getInstance().putItemMap(largeFiles, bizType, 1, 1);
        ArrayList<MediaItem> itemList = new ArrayList<>();
        // Items in both maps are added once, so the count and size below include them once.
        itemList.addAll(oldFiles.values());
        // Adds only large files whose key is absent from the old-file map; e.g. old {a,b} and
        // large {b,c} give the list a, b, c with count 3.
        for (Object key : largeFiles.keySet()) {
            if (!oldFiles.containsKey(key)) {
                itemList.add((MediaItem) largeFiles.get(key));
            }
        }
        if (itemList.size() > 0) {
            ScanEventChannel.getInstance().postFirstGroup(bizType, 1, CleanerListUtils.firstFour(itemList));
        }
        // Status and progress are sent even when both maps are empty, and the progress then
        // carries count 0.
        ThirdAppCacheManager.getInstance().setStatus(bizType, 1, 4);
        ScanEventChannel.getInstance().postScanProgress(bizType, 1, itemList.size(), CleanerListUtils.sumSizes(itemList), true);
    }
}
