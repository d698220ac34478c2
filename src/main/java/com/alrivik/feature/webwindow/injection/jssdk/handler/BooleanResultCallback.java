/*
 * Adapts a ValueCallback that gets a Boolean into a JS API reply. The value is wrapped as
 * {"success": value} and sent with status OK to the stored ResultCallback. A null value counts as
 * false. A JSON error is logged and no reply is sent.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import app.context2.Logger2;
import app.jssdk.ResultCallback;

import org.json.JSONObject;

public final class BooleanResultCallback implements ValueCallback {
    public final ResultCallback callback;

    public BooleanResultCallback(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        Boolean success = (Boolean) obj;
        JSONObject jSONObject;
        try {
            jSONObject = new JSONObject();
            jSONObject.put("success", success != null && success.booleanValue());
        } catch (Exception e) {
            Logger2.logError("", e);
            return;
        }
        // The null check comes after the JSON is built, so a null callback drops the result
        // without throwing; an exception from onResult is only logged.
        ResultCallback resultCallback = this.callback;
        if (resultCallback == null) {
            return;
        }
        try {
            resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject));
        } catch (Exception e) {
            Logger2.logError("", e);
        }
    }
}
