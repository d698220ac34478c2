/*
 * Deletes the download tasks attached to a batch of cache entries carried in expandedData.obj. The
 * whole batch uses one fresh DownloadTaskQueue.
 */
package app.cache.cleaner;

import com.alrivik.feature.cleaner.data.CleanerExpandedData;
import com.alrivik.feature.video.cache.download.DownloadTaskQueue;

import videotask.DownloadTask2;

import java.util.List;

public final class ClearDownloadTask implements Runnable {
    public final CleanerExpandedData expandedData;

    public ClearDownloadTask(CleanerExpandedData expandedData) {
        this.expandedData = expandedData;
    }

    @Override
    public final void run() {
        try {
            // The cast and every call after it are inside the catch-all. A wrong obj type, a null
            // list or a throw from one task ends the run quietly, and later entries are left
            // untouched.
            List<CacheFileEntry> items = (List<CacheFileEntry>) expandedData.obj;
            if (items.size() > 0) {
                DownloadTaskQueue downloader = new DownloadTaskQueue();
                for (CacheFileEntry item : items) {
                    Object o = item.getExtra();
                    if (o instanceof DownloadTask2) {
                        downloader.deleteTask(((DownloadTask2) o), true);
                        ((DownloadTask2) o).release();
                    }
                }
            }
        } catch (Throwable e) {
            e.toString();
        }
    }
}
