/*
 * Empties Glide's disk cache, the libCachedImageData folder in the internal getCacheDir()
 * directory, and the online wallpaper cache path.
 */
package app.cache.cleaner;

import com.bumptech.glide.Glide;
import com.alrivik.config.PathConfig;

import app.context2.AppContextHolder;
import app.file2.FileUtils3;

import java.io.File;

public final class ClearImageCacheTask implements Runnable {

    @Override
    public final void run() {
        // Glide only allows clearDiskCache off the main thread, so this task must run on a worker
        // thread.
        Glide.get(AppContextHolder.getContext()).clearDiskCache();
        File externalCacheDir = AppContextHolder.getContext().getCacheDir();
        if (externalCacheDir != null) {
            FileUtils3.deletePath(externalCacheDir.getAbsolutePath() + "/libCachedImageData");
        }
        FileUtils3.deletePath(PathConfig.getOnlineWallpaperCachePath());

    }
}
