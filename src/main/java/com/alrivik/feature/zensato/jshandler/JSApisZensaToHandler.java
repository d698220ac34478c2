package com.alrivik.feature.zensato.jshandler;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

import jsapi.JsApiHandler;
import jssdk.JsCallback;

/**
 * Serves the "ddfileupload." JS calls (create/handle an upload, upload and session state events). The
 * upload service is not in this build, so every call answers INVALID_METHOD ("not supported").
 */
public class JSApisZensaToHandler implements JsApiHandler {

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
