/*
 * Deletes the download task attached to one cache entry, using a DownloadTaskQueue supplied by the
 * caller, so many of these tasks can share one queue.
 */
package app.cache.cleaner;

import com.alrivik.feature.video.cache.download.DownloadTaskQueue;

import videotask.DownloadTask2;

public final class ClearVideoTask implements Runnable {
    public final CacheFileEntry item;
    public final DownloadTaskQueue downloader;

    public ClearVideoTask(CacheFileEntry item, DownloadTaskQueue downloader) {
        this.item = item;
        this.downloader = downloader;
    }

    @Override
    public final void run() {
        Object o = this.item.getExtra();
        // Entries whose extra is not a DownloadTask2 are left alone.
        if (o instanceof DownloadTask2) {
            downloader.deleteTask(((DownloadTask2) o), true);
        }
    }
}
