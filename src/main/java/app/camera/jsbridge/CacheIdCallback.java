/*
 * Sends a successful JS API reply that carries a cache id. The JSON payload holds status 1 and the
 * id under brivanixCacheId. It is a Runnable, so the caller chooses the thread the reply runs on.
 */
package app.camera.jsbridge;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONException;
import org.json.JSONObject;

import app.jssdk.ResultCallback;

public final class CacheIdCallback implements Runnable {
    public final String cacheId;
    public final ResultCallback callback;

    public CacheIdCallback(String cacheId, ResultCallback resultCallback) {
        this.cacheId = cacheId;
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        String id = this.cacheId;
        JSONObject json = new JSONObject();
        try {
            json.put("status", 1);
            json.put("brivanixCacheId", id);
        } catch (JSONException unused) {
        }
        // The result status is always OK; only the status field inside the payload tells success
        // from failure.
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, json);
        this.callback.onResult(result);
    }
}
