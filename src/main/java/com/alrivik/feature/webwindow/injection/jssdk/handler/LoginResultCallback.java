/*
 * Adapts a Boolean ValueCallback into a JS API result that wraps the value as {"result": value}
 * with OK status.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import app.jssdk.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginResultCallback implements ValueCallback {
    public final ResultCallback callback;

    public LoginResultCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        ResultCallback callback = this.callback;
        Boolean value = (Boolean) obj;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", value);
            // If building the JSON throws, the page gets UNKNOWN_ERROR with the exception text
            // instead. A null value passed to put removes the key, so "result" is then absent.
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject));
        } catch (JSONException e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.toString()));
        }
    }
}
