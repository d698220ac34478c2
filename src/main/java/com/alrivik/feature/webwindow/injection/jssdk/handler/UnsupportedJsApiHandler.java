package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

import jsapi.JsApiHandler;
import jssdk.JsCallback;

/**
 * Base of the JsApiRegistrar handlers whose service, or whose page-side parameters and answers, this build does not
 * have: every call answers INVALID_METHOD ("not supported") through its callback. Each subclass says which calls it
 * serves and why they are not supported.
 */
public class UnsupportedJsApiHandler implements JsApiHandler {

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
