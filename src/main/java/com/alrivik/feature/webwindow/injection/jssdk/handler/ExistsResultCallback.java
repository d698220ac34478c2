/*
 * Converts a count delivered through a ValueCallback into an OK result whose exists field is true
 * only when the count is positive.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import app.jssdk.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExistsResultCallback implements ValueCallback {
    public final ResultCallback callback;

    public ExistsResultCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The value must be an Integer, and a null value fails on unboxing. A count of 0 or below,
        // such as -1, gives exists false.
        int count = (Integer) value;
        try {
            boolean exists = count > 0;
            JSONObject resultJson = new JSONObject();
            resultJson.put("exists", exists);
            JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, resultJson);
            // With a null callback, the result is dropped without notice.
            if (callback != null) {
                callback.onResult(result);
            }
        } catch (JSONException e) {
            // ignore
        }
    }
}
