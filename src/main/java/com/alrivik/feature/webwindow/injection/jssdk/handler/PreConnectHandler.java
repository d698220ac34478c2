/*
 * Serves "webturbo.preConnect". It passes the args' "url" (empty if absent) to
 * WebViewPreconnector.preconnect and reports OK, or reports UNKNOWN_ERROR if the call throws.
 * Other methods, and null args, return "" without calling the callback. checkAuth allows every
 * action.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import jsapi.JsApiHandler;
import jssdk.JsCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.webwindow.webview.WebViewPreconnector;

import org.json.JSONObject;

public class PreConnectHandler implements JsApiHandler {
    @Override // jsapi.JsApiHandler
    public boolean checkAuth(String action, String callbackId, String payload) {
        return true;
    }

    @Override // jsapi.JsApiHandler
    public boolean shouldInvokeInMainThread(String method) {
        return false;
    }

    @Override // jsapi.JsApiHandler
    public String execute(String method, JSONObject args, int bizId, String callbackId, JsCallback callback) {
        // The null check keeps optString from being called on missing args; such calls get no
        // result at all.
        if ("webturbo.preConnect".equals(method) && args != null) {
            try {
                WebViewPreconnector.preconnect(args.optString("url", ""), 508);
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            } catch (Exception ignored) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            }
            return "";
        }
        return "";
    }
}
