/*
 * Converts a Pair whose first element is the success flag into an OK JS API result. Success gives
 * success 1. Failure gives success 0 and puts the second element in msg. Any exception becomes
 * UNKNOWN_ERROR with its message.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.util.Pair;
import android.webkit.ValueCallback;

import jssdk.JsCallback;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class PairResultCallback implements ValueCallback {
    public final JsCallback callback;

    public PairResultCallback(JsCallback callback) {
        this.callback = callback;
    }

    public PairResultCallback(app.jssdk.ResultCallback callback) {
        // The ResultCallback constructor adapts the callback to JsCallback with a method reference
        // and keeps null as null.
        this(callback == null ? null : (JsCallback) callback::onResult);
    }

    @Override
    public final void onReceiveValue(Object value) {
        JsCallback callback = this.callback;
        Pair pair = (Pair) value;
        try {
            Object first = pair.first;
            // Success is decided by identity with the Boolean.TRUE instance.
            boolean success = first == Boolean.TRUE;
            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("success", success ? 1 : 0);
                if (!success) {
                    resultJson.put("msg", pair.second);
                }
            } catch (JSONException e) {
                // If building the JSON throws, it is retried with success 0 and the exception
                // message. A failure during the retry falls through to the outer catch.
                resultJson.put("success", 0);
                resultJson.put("msg", e.getMessage());
            }
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, resultJson.toString()));
        } catch (Exception e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.getMessage()));
        }
    }
}
