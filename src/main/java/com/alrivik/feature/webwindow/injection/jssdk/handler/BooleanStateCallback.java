/*
 * Converts a Boolean delivered to a ValueCallback into a JS API result. A value of true reports
 * state 1 and false reports state 0. Both are sent with OK status, as a JSON string, to the
 * wrapped ResultCallback.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import app.jssdk.ResultCallback;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class BooleanStateCallback implements ValueCallback {
    public final ResultCallback callback;

    public BooleanStateCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Boolean b = (Boolean) value;
        JSONObject json = new JSONObject();
        // Unboxing requires a non-null Boolean value.
        boolean isOk = b;
        ResultCallback callback = this.callback;
        if (isOk) {
            try {
                json.put("state", 1);
            } catch (JSONException ignored) {
            }
            // Both branches report OK, so the page must read the state field rather than the
            // status to tell success from failure.
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, json.toString()));
            return;
        }
        try {
            json.put("state", 0);
        } catch (JSONException ignored2) {
        }
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, json.toString()));
    }
}
