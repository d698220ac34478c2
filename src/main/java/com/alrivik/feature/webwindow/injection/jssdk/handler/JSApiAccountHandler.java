package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

import jsapi.JsApiHandler;
import jssdk.JsCallback;

/**
 * Serves the "account." JS calls (user info, login/binding windows, phone login, third-party tokens,
 * logout). Sign-in is not available in this build, so every call answers INVALID_METHOD ("not supported").
 */
public class JSApiAccountHandler implements JsApiHandler {

    @Override
    public boolean checkAuth(String apiName, String pageUrl, String authInfo) {
        return true;
    }

    @Override
    public String execute(String apiName, JSONObject args, int windowId, String extra, JsCallback callback) {
        if (callback != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, "not supported"));
        }
        return "";
    }

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return false;
    }
}
