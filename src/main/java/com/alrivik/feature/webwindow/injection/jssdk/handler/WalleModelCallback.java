/*
 * Reports a compute run's outcome to the page, then dispatches
 * UCEVT_Global_WalleModelRunCompleteNotify, so the callback is answered before the global event.
 * Failure returns UNKNOWN_ERROR with an empty event body. Success returns the result map as a
 * fastjson string and also sends that map as the event body.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alibaba.fastjson.JSON;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.wama.callback.ComputeCallback;
import com.alrivik.feature.wama.callback.QuarkDAIError;

import jssdk.JsCallback;

import java.util.Map;

import org.json.JSONObject;

class WalleModelCallback implements ComputeCallback {
    final JsCallback callback;

    WalleModelCallback(SmartModelHandler handler, JsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(final QuarkDAIError error) {
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
        callback.onResult(result);

        JsSdkManager.getInstance().dispatchEvent("UCEVT_Global_WalleModelRunCompleteNotify", new JSONObject());
    }

    @Override
    public void onSuccess(Map<String, Object> data) {
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, JSON.toJSONString(data));
        callback.onResult(result);

        JsSdkManager.getInstance().dispatchEvent("UCEVT_Global_WalleModelRunCompleteNotify", new JSONObject(data));
    }
}
