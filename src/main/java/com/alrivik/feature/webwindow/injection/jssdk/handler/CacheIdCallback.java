/*
 * Receives a cached image item from a reactive stream and reports its key back to the page. It
 * writes a success code and a nested cache_id object into the shared request object. It then
 * answers the page callback with a crop result that CameraJsApiHandler builds from the same key,
 * the stored matrix and the mode.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import io.reactivex.functions.Consumer;
import jssdk.JsCallback;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.brivanix.cache.CacheItem;

import org.json.JSONException;
import org.json.JSONObject;

public final class CacheIdCallback implements Consumer {
    public final CropResultHandler owner;
    public final JSONObject data;
    public final JsCallback callback;
    public final float[] matrix;
    public final int mode;

    public CacheIdCallback(CropResultHandler owner, JSONObject data, JsCallback callback, float[] matrix, int mode) {
        this.owner = owner;
        this.data = data;
        this.callback = callback;
        this.matrix = matrix;
        this.mode = mode;
    }

    @Override
    public final void accept(Object obj) throws JSONException {
        float[] matrix = this.matrix;
        int mode = this.mode;
        CacheItem.SmartImageCache smartImageCache = (CacheItem.SmartImageCache) obj;
        CropResultHandler cropResultHandler = this.owner;
        this.data.putOpt("code", (Object) 0);
        JSONObject jSONObject = new JSONObject();
        // A failure while nesting the cache_id object is swallowed, so the callback below still
        // fires.
        try {
            jSONObject.putOpt("cache_id", smartImageCache.getKey());
            this.data.putOpt("data", jSONObject);
        } catch (Throwable unused) {
        }
        this.callback.onResult(CameraJsApiHandler.buildCropResult(cropResultHandler.owner, true, true, smartImageCache.getKey(), matrix, mode));
    }
}
