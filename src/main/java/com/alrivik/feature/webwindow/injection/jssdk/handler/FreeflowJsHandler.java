/*
 * Serves the single JS API call "freeflow.getProxyState" and answers it with OK and a JSON string
 * holding state 0. Every other function name gets no callback. Any caller passes checkAuth, and
 * every call runs on the main thread.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;

public class FreeflowJsHandler implements JsApiExecutor {
    @Override // app.jsapi.JsApiExecutor
    public boolean checkAuth(String funcName, String requestFrom, String paras) {
        return true;
    }

    @Override // app.jsapi.JsApiExecutor
    public boolean shouldInvokeInMainThread(String funcName) {
        return true;
    }

    @Override // app.jsapi.JsApiExecutor
    public String execute(String funcName, JSONObject params, int iCallbackId, String requestFrom, ResultCallback callback) {
        // A null funcName throws NullPointerException here.
        if (funcName.equals("freeflow.getProxyState")) {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("state", 0);
            } catch (JSONException unused) {
            }
            // The payload is the serialized string, not the JSONObject, and the callback is used
            // without a null check.
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject.toString()));
            return "";
        }
        return "";
    }
}
