/*
 * Sends {"success": bool} with OK status to the JS callback for a Boolean outcome, reading null as
 * false. It works like SuccessResultCallback3 but computes the flag in one expression.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import jssdk.JsCallback;
import app.context2.Logger2;

import org.json.JSONObject;

public final class SuccessResultCallbackAlt implements ValueCallback<Boolean> {
    public final JsCallback callback;

    public SuccessResultCallbackAlt(JsCallback jSSDKCallback) {
        this.callback = jSSDKCallback;
    }

    @Override
    public final void onReceiveValue(Boolean bool) {
        JSONObject jSONObject;
        try {
            jSONObject = new JSONObject();
            jSONObject.put("success", bool != null && bool.booleanValue());
        } catch (Exception e) {
            // A JSON build failure is logged and ends the call without a reply.
            Logger2.error("", e);
        return;
        }
        JsCallback jSSDKCallback = this.callback;
        // A null callback also means no reply, and any exception the callback throws is logged
        // rather than passed on.
        if (jSSDKCallback != null) {
            try {
                jSSDKCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject));
            } catch (Exception e2) {
                Logger2.error("", e2);
            }
        }
    }
}
