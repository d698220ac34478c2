/*
 * Handles the qkstudy.photoSearch JS API. Params are passed to PhotoSearchManager.search, and its
 * stream is observed by a PhotoSearchObserver, which formats each result with buildResult and
 * replies through the JS callback. execute returns null on every path.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

import jsapi.JsApiHandler;
import jssdk.JsCallback;
import app.context2.Logger2;
import app.brivanix.solve.PhotoSearchManager;

public class PhotoSearchApiHandler implements JsApiHandler {
    @Override
    public boolean shouldInvokeInMainThread(String method) {
        return true;
    }

    @Override
    public String execute(String method, JSONObject params, int callbackId, String handler, JsCallback callback) {
        // Without a callback there is nowhere to reply, so the call returns before any search
        // starts.
        if (callback == null) {
            return null;
        }
        JsCallback callback2 = callback;
        // A null method gets INVALID_METHOD and null params get INVALID_PARAM. An unknown method
        // name gets no reply.
        if (method == null) {
            JSApiResult jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, "");
            callback2.onResult(jSApiResult);
            return null;
        }
        switch (method) {
            case "qkstudy.photoSearch":

                if (params == null) {
                    JSApiResult jSApiResult2 = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "");
                    callback2.onResult(jSApiResult2);
                } else {
                    PhotoSearchManager.search(params, null, null).subscribe(new PhotoSearchObserver(callback2));
                }
                break;
        }
        return null;
    }

    @Override
    public boolean checkAuth(String api, String method, String url) {
        return true;
    }

    /**
     * Builds {code, errorMsg, data} and adds width and height only when size has at least two
     * entries; for example, {640, 480} gives width 640 and height 480. Put failures are logged and
     * the partly built object is returned.
     */
    static JSONObject buildResult(int code, String errorMsg, String data, int[] size) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("errorMsg", errorMsg);
            result.put("data", data);
            if (size != null && size.length >= 2) {
                result.put("width", size[0]);
                result.put("height", size[1]);
            }
        } catch (Exception e) {
            Logger2.error("", e);
        }
        return result;
    }
}
