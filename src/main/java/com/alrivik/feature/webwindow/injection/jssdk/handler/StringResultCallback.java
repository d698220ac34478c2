/*
 * Wraps a string value under ret in a JSON object and sends it to the page script as an OK result.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import jssdk.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class StringResultCallback implements ValueCallback<String> {
    public final JsCallback callback;

    public StringResultCallback(JsCallback jsCallback) {
        this.callback = jsCallback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(String value) {
        JSONObject resultJson = new JSONObject();
        try {
            // A null value makes put drop the key, so the script then receives an empty object.
            resultJson.put("ret", value);
        } catch (JSONException ignored) {
        }
        JSApiResult jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, resultJson);
        this.callback.sendResult(jsApiResult);
    }
}
