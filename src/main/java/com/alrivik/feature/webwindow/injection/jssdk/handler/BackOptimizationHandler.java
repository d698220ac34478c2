/*
 * Handles a single JS method, webview.enableBackOptimization, by sending
 * MSG_ENABLE_BACK_OPTIMIZATION with the calling web view id and replying OK. Any other method name
 * gets no reply through the callback, and the return value is always "".
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import message.EventDispatcher;
import message.MessageIds;

public class BackOptimizationHandler implements JsApiExecutor {

    @Override
    public boolean shouldInvokeInMainThread(String method) {
        // Does not need to run on the main thread.
        return false;
    }

    @Override
    public String execute(String name, JSONObject params, int wid, String url, ResultCallback cb) {
        JSApiResult result = null;
        if ("webview.enableBackOptimization".equals(name)) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_ENABLE_BACK_OPTIMIZATION, 0, 0, wid);
            result = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
        }
        if (cb != null && result != null) {
            cb.onResult(result);
        }
        return "";
    }

    @Override
    public boolean checkAuth(String method, String namespace, String url) {
        return true;
    }
}
