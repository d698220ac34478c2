/*
 * Sends a thumbnail picked in the bottom menu as a single "photo" result through the tab manager's
 * sender.
 */
package com.alrivik.feature.study.main.standard;

import androidx.lifecycle.Observer;

import com.alrivik.brivanix.cache.CacheItem;

public final class PhotoCacheObserver implements Observer {

    public final CommonCameraTabManager manager;

    public PhotoCacheObserver(CommonCameraTabManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onChanged(Object object) {
        // The event payload must be a FileCache; any other type throws here.
        CacheItem.FileCache fileCache = (CacheItem.FileCache) object;
        CommonCameraTabManager tabManager = this.manager;
        if (fileCache != null) {
            // Converted to a SmartImageCache before sending, with rotation 0; a null payload sends
            // nothing.
            CacheItem.SmartImageCache smartImageCache = CacheItem.SmartImageCache.convertToSmartImage(fileCache);
            tabManager.presenter.sendSingle(smartImageCache, "photo", 0);
        }
    }
}
