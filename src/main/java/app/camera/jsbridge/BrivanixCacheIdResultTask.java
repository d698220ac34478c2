/*
 * Reports the key of a newly stored file cache entry to the caller as an OK result whose JSON
 * holds it under "brivanixCacheId"; CameraJsApiHandler posts it once the decoded base64 image has
 * been cached.
 */
package app.camera.jsbridge;

import com.uc.base.jssdk.JSApiResult;

import com.alrivik.brivanix.cache.CacheItem;

import app.jssdk.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class BrivanixCacheIdResultTask implements Runnable {

    public final CacheItem.FileCache cacheEntry;

    public final ResultCallback callback;

    public BrivanixCacheIdResultTask(CacheItem.FileCache cacheEntry, ResultCallback callback) {
        this.cacheEntry = cacheEntry;
        this.callback = callback;
    }

    @Override
    public final void run() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("brivanixCacheId", cacheEntry.getKey());
        } catch (JSONException ignored) {
        }
        JSApiResult jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject);
        callback.onResult(jsApiResult);
    }

}
