/*
 * Receives a JS result and parses its payload into cached image files with
 * CameraOpenAdapter.parseImageList. A non-empty list goes to dispatchAction with the stored key,
 * mode, extras and listener, the same call ListChangeObserver makes for live updates.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.brivanix.cache.CacheItem;
import app.camera.dispatch.CameraOpenAdapter;
import export.ExportParams;
import jssdk.JsCallback;

import java.util.HashMap;
import java.util.List;

public final class ListResultCallback implements JsCallback {

    public final String cacheKey;

    public final int mode;

    public final HashMap extras;

    public final ExportParams listener;

    public ListResultCallback(
            String cacheKey,
            int mode,
            HashMap extras,
            ExportParams listener) {
        this.cacheKey = cacheKey;
        this.mode = mode;
        this.extras = extras;
        this.listener = listener;
    }

    @Override
    public final void onResult(JSApiResult result) {
        List<CacheItem.FileCache> fileCaches = CameraOpenAdapter.parseImageList(result.getResult());
        // A null or empty parse result ends here with no dispatch.
        if (fileCaches == null || fileCaches.size() == 0) {
            return;
        }
        CameraOpenAdapter.dispatchAction(fileCaches, cacheKey, mode, extras, "", listener);
    }
}
