/*
 * Watches a live list of cached files. Whenever it changes to a non-empty list, it passes that
 * list to CameraOpenAdapter.dispatchAction with the stored cache key, mode, extras and listener,
 * and an empty string as the fifth argument.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import androidx.lifecycle.Observer;

import com.alrivik.brivanix.cache.CacheItem;
import app.camera.dispatch.CameraOpenAdapter;
import export.ExportParams;

import java.util.HashMap;
import java.util.List;

public final class ListChangeObserver implements Observer<List<CacheItem.FileCache>> {
    public final String cacheKey;
    public final int mode;
    public final HashMap extras;
    public final ExportParams listener;

    public ListChangeObserver(String cacheKey, int mode, HashMap extras, ExportParams listener) {
        this.cacheKey = cacheKey;
        this.mode = mode;
        this.extras = extras;
        this.listener = listener;
    }

    @Override
    public final void onChanged(List<CacheItem.FileCache> fileCaches) {
        List<CacheItem.FileCache> fileCaches1 = fileCaches;
        // Null or empty updates are ignored, so a dispatch only happens with at least one file.
        if (fileCaches1 == null || fileCaches1.size() == 0) {
            return;
        }
        CameraOpenAdapter.dispatchAction(fileCaches1, this.cacheKey, mode, extras, "", listener);
    }
}
