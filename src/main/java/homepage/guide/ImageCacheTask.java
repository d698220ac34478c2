/*
 * Downloads a guide item's image and wraps the resulting file path in a CacheItem.FileCache
 * created with the argument 86400000. It then posts a CacheWriteTask for it under the item's
 * subTab with ThreadManager.post(2, ...), and records a sample-file click statistic for the title.
 */
package homepage.guide;

import com.alrivik.feature.filepicker.camera.JSApiOpenCameraResultHandler;
import com.alrivik.feature.study.userop.CheckInStatistics;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

public final class ImageCacheTask implements Runnable {
    public final String imageUrl;
    public final String subTab;
    public final String title;

    public ImageCacheTask(String imageUrl, String subTab, String title) {
        this.imageUrl = imageUrl;
        this.subTab = subTab;
        this.title = title;
    }

    @Override
    public final void run() {
        File downloadImage = JSApiOpenCameraResultHandler.downloadImage(this.imageUrl);
        CacheItem.FileCache fileCache = new CacheItem.FileCache(86400000L);
        fileCache.setFilePath(downloadImage.getAbsolutePath());
        ThreadManager.post(2, new CacheWriteTask(fileCache, this.subTab));
        CheckInStatistics.statSampleFileClick(this.title);
    }
}
