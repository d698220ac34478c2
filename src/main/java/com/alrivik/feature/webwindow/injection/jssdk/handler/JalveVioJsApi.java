/*
 * JS API executor that passes the "base.jalveVio" call, with its params and callback, to
 * JalveVioManager.handleDialogRequest. Other API names are ignored. Every call returns an empty
 * string, and any reply goes through the callback.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import app.jalvevio.JalveVioManager;
import app.util5.StringUtils2;

import org.json.JSONObject;

public class JalveVioJsApi implements JsApiExecutor {

    @Override
    public boolean checkAuth(String apiName, String finalUrl, String origin) {
        return true;
    }

    @Override
    public String execute(String apiName, JSONObject params, int apiLevel, String postData, ResultCallback callback) {
        if (StringUtils2.equalsNullSafe(apiName, "base.jalveVio")) {
            JalveVioManager.handleDialogRequest(params, callback);
        }
        return "";
    }

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return false;
    }
}
