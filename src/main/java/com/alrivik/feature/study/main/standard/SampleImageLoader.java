/*
 * Runnable that turns the sample image of a tips dialog model into a cached image and sends it as
 * a "photo" result through the tab manager's sender.
 */
package com.alrivik.feature.study.main.standard;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;

import java.io.File;

public final class SampleImageLoader implements Runnable {

    public final CommonCameraTabManager manager;
    public final CameraTipsDialogModel model;

    public SampleImageLoader(CommonCameraTabManager manager, CameraTipsDialogModel model) {
        this.manager = manager;
        this.model = model;
    }

    @Override
    public final void run() {
        CommonCameraTabManager tabManager = this.manager;
        File thumbnailFile = CameraTipsDialogModel.getImgFromSample(this.model);
        // When the model has no sample file, nothing is cached or sent.
        if (thumbnailFile != null) {
            CacheItem.SmartImageCache smartImageCache = new CacheItem.SmartImageCache();
            // A fresh key, a timestamp from System.currentTimeMillis and a TTL of 600000 are set
            // before the entry is cached.
            smartImageCache.setKey(ImageSourceCacher.generateKey());
            smartImageCache.setTimestamp(System.currentTimeMillis());
            smartImageCache.setTtl(600000L);
            smartImageCache.setPath(thumbnailFile.getPath());
            // Stored before sendSingle so the result can find the image through its cache key.
            CacheManager.getInstance().getCacher().put(smartImageCache);
            tabManager.presenter.sendSingle(smartImageCache, "photo", 0);
        }
    }
}
