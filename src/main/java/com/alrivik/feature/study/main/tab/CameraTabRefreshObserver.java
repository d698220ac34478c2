/*
 * On each change, calls ImagePreconnector.preconnectImageHost() when the tab manager's
 * shouldPreconnect() returns true. A non-null value that is not a FileCache fails the cast with
 * ClassCastException.
 */
package com.alrivik.feature.study.main.tab;

import androidx.lifecycle.Observer;

import com.alrivik.brivanix.cache.CacheItem;

import app.study.oss.ImagePreconnector;

public final class CameraTabRefreshObserver implements Observer {
    public final CameraTabManager tabManager;

    public CameraTabRefreshObserver(CameraTabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override
    public final void onChanged(Object var) {
        CacheItem.FileCache value = (CacheItem.FileCache)var;
        if (tabManager.shouldPreconnect()) {
            ImagePreconnector.preconnectImageHost();
        }
    }
}
