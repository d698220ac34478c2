package app.camera2;

import android.webkit.ValueCallback;

import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi;

import app.context2.Logger2;

import org.json.JSONObject;

/**
 * Turns an image-correction result into the JSON the caller's page expects ({code, cacheId}, as the
 * web JS API's ExecuteResultCallback builds it) and hands it to a plain JSON callback.
 */
public final class JsonResultCallback implements ValueCallback<BrivaNixImageJsApi.CorrectResult> {
    private final ValueCallback<JSONObject> callback;

    public JsonResultCallback(ValueCallback<JSONObject> callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(BrivaNixImageJsApi.CorrectResult result) {
        JSONObject responseData = new JSONObject();
        if (result != null) {
            try {
                responseData.put("code", result.code);
                responseData.put("cacheId", result.result);
            } catch (Exception e) {
                Logger2.error("", e);
            }
        }
        if (callback != null) {
            callback.onReceiveValue(responseData);
        }
    }
}
