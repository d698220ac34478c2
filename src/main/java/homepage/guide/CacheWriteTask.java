/*
 * Hands one cached file entry, wrapped in a single-element list, to
 * CameraOpenAdapter.processImages along with a target path and the fixed argument 1.
 * ImageCacheTask creates it with the item's subTab as the path.
 */
package homepage.guide;

import com.alrivik.brivanix.cache.CacheItem;

import app.camera.dispatch.CameraOpenAdapter;

import java.util.Collections;

public final class CacheWriteTask implements Runnable {
    public final String path;
    public final CacheItem.FileCache task;

    public CacheWriteTask(CacheItem.FileCache fileCache, String path) {
        this.task = fileCache;
        this.path = path;
    }

    @Override
    public final void run() {
        CameraOpenAdapter.processImages(Collections.singletonList(this.task), this.path, 1);
    }
}
