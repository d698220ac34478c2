/*
 * Parses a JS API result into a list of cached image files. When any are found, it hands them to
 * the camera dispatch adapter together with the stored cache key, business type, parameters and
 * listener.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import app.camera.dispatch.CameraOpenAdapter;
import app.jssdk.ResultCallback;
import export.ExportParams;

import com.alrivik.brivanix.cache.CacheItem;

import java.util.HashMap;
import java.util.List;

public final class BrivaNixCacheCallback implements ResultCallback {
    public final String cacheKey;
    public final int bizType;
    public final HashMap params;
    public final ExportParams listener;

    public BrivaNixCacheCallback(String cacheKey, int bizType, HashMap params, ExportParams listener) {
        this.cacheKey = cacheKey;
        this.bizType = bizType;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public final void onResult(JSApiResult result) {
        List<CacheItem.FileCache> cacheList = CameraOpenAdapter
                .parseImageList(result.getResult());
        // A null or empty list ends the call here, so the listener is not reached for that result.
        if (cacheList != null && cacheList.size() != 0) {
            // The empty string is passed as the fifth argument on every dispatch from this
            // callback.
            CameraOpenAdapter.dispatchAction(cacheList, this.cacheKey, this.bizType,
                    this.params, "", this.listener);
        }
    }
}
