/*
 * Reports a Boolean outcome to the page as {"success": value} with OK status, treating null as
 * false.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import logging.Logger;
import app.jssdk.ResultCallback;
import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

public final class SuccessResultCallback2 implements ValueCallback {
    public final ResultCallback callback;

    public SuccessResultCallback2(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        try {
            JSONObject jsonObject = new JSONObject();
            boolean success = false;
            if (bool != null) {
                success = bool;
            }
            jsonObject.put("success", success);
            // A null callback means no result is sent. A JSON error is only logged, and no result
            // is sent either.
            if (this.callback != null) {
                this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject));
            }
        } catch (Exception e) {
            Logger.logError("", e);
        }
    }
}
