/*
 * Runnable that finishes a third-app item scan for slot 0. It sets the cache's scan state to 4,
 * stores the given item, and posts the item's size to ScanEventChannel.
 */
package cleaner;

import com.alrivik.feature.cleaner.data.CleanerExpandedData;
import com.alrivik.feature.cleaner.thirdapp.ThirdAppCacheManager;

import app.cleaner.flutter.ScanEventChannel;

public final class ThirdAppItemCleanTask implements Runnable {
    public final CleanerExpandedData item;

    public ThirdAppItemCleanTask(CleanerExpandedData cleanerExpandedData) {
        this.item = cleanerExpandedData;
    }

    @Override
    public final void run() {
        ThirdAppCacheManager.getInstance().setScanState(0, 4);
        ThirdAppCacheManager.getInstance().setExpandedData(0, this.item);
        // A null item is still stored and still reported, with size 0.
        ScanEventChannel.getInstance().postSecureScan(0, this.item == null ? 0 : this.item.size, true);
    }
}
