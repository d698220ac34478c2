/*
 * Receives the outcome of a phone login token request and turns it into a JS API result. It
 * records a success or failure stat under requestId, with the time elapsed since startTime. Every
 * error result, whether from the login flow or from building the reply, is made by
 * JSApiAccountHandler.createErrorResult with UNKNOWN_ERROR and the owning handler.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.account.phone.PhoneLoginCallback;
import com.alrivik.feature.account.phone.PhoneLoginStats;

import app.jssdk.ResultCallback;

import org.json.JSONObject;

class PhoneTokenCallback implements PhoneLoginCallback {

    final int requestId;
    final long startTime;
    final ResultCallback callback;
    final JSApiAccountHandler handler;

    PhoneTokenCallback(JSApiAccountHandler handler, int requestId, long startTime, ResultCallback callback) {
        this.handler = handler;
        this.requestId = requestId;
        this.startTime = startTime;
        this.callback = callback;
    }

    @Override
    public void onFail(String errorMsg) {
        // Cost is the current wall-clock time in milliseconds minus startTime. With startTime 1000
        // and now 1350, the cost is 350.
        long costTime = System.currentTimeMillis() - startTime;
        PhoneLoginStats.statFail(requestId, costTime, errorMsg);
        JSApiResult jsApiResult = JSApiAccountHandler.createErrorResult(handler, JSApiResult.JsResultStatus.UNKNOWN_ERROR, errorMsg);
        callback.onResult(jsApiResult);
    }

    @Override
    public void onSuccess(String vendor, String loginToken) {
        ResultCallback callback = this.callback;
        long startTime = this.startTime;
        int requestId = this.requestId;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("vendor", vendor);
            jsonObj.put("phone_token", loginToken);
            long costTime = System.currentTimeMillis() - startTime;
            PhoneLoginStats.statSuccess(requestId, costTime, vendor);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObj));

        } catch (Exception e) {
            long costTime = System.currentTimeMillis() - startTime;
            PhoneLoginStats.statFail(requestId, costTime, "exp: " + e.getMessage());
            ULog.printErrStackTrace("JSApiAccountHandler", e, "login token exception");

            JSApiResult.JsResultStatus status = JSApiResult.JsResultStatus.UNKNOWN_ERROR;
            String errMsg = e.getMessage();
            callback.onResult(JSApiAccountHandler.createErrorResult(handler, status, errMsg));
        }
    }
}
