/*
 * Adapts an edge remote request response to a JS callback. On success it reports OK with result 1
 * when the response text is non-blank and 0 otherwise. Any error reports UNKNOWN_ERROR with an
 * empty message. The handler passed to the constructor is not kept.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.uc.wamafeature.remotefeature.EdgeRemoteRequestManager;

import mtopsdk.common.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import jssdk.JsCallback;

class RemoteFeatureCallback implements EdgeRemoteRequestManager.ResponseCallback {
    final JsCallback callback;

    RemoteFeatureCallback(SmartModelHandler handler, JsCallback jsCallback) {
        this.callback = jsCallback;
    }

    @Override
    public void onSuccess(String result) {
        // Only whether the text is blank reaches the page; the response content itself is not
        // forwarded.
        int isNotBlank = StringUtils.isNotBlank(result) ? 1 : 0;
        JSApiResult.JsResultStatus status = JSApiResult.JsResultStatus.OK;
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("result", isNotBlank);
        } catch (JSONException e) {
        }
        JSApiResult normalResult = new JSApiResult(status, data);
        this.callback.onResult(normalResult);
    }

    @Override
    public void onError(int code, String msg) {
        // The error code and message are dropped.
        JSApiResult.JsResultStatus status = JSApiResult.JsResultStatus.UNKNOWN_ERROR;
        JSApiResult errorResult = new JSApiResult(status, "");
        this.callback.onResult(errorResult);
    }
}
