/*
 * Sends a successful JS API reply whose brivanixCacheId is the given id after
 * CameraJsApiHandler.convertToCacheId. It runs as a Runnable on the caller's chosen thread.
 */
package app.camera.jsbridge;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONException;
import org.json.JSONObject;

import app.jssdk.ResultCallback;

public final class HashedCacheIdCallback implements Runnable {
    public final String cacheId;
    public final ResultCallback callback;

    public HashedCacheIdCallback(String cacheId, ResultCallback resultCallback) {
        this.cacheId = cacheId;
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        String id = this.cacheId;
        JSONObject json = new JSONObject();
        try {
            // Unlike CacheIdCallback, no status field is added; the payload holds only the
            // converted id.
            json.put("brivanixCacheId", CameraJsApiHandler.convertToCacheId(id));
        } catch (JSONException unused) {
        }
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, json);
        this.callback.onResult(result);
    }
}
