/*
 * Wraps an already encoded base64 string in a JSON object under the key "base64" and hands it to
 * the callback as an OK result when run; CameraJsApiHandler posts it after encoding a cached
 * image.
 */
package app.camera.jsbridge;

import com.uc.base.jssdk.JSApiResult;

import app.jssdk.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class Base64ResultTask implements Runnable {

    public final String base64;

    public final ResultCallback callback;

    public Base64ResultTask(String base64, ResultCallback callback) {
        this.base64 = base64;
        this.callback = callback;
    }

    @Override
    public final void run() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("base64", base64);
        } catch (JSONException ignored) {
        }
        JSApiResult jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject);
        callback.onResult(jsApiResult);
    }

}
