/*
 * Reports a phone-login attempt back to the page. Each outcome first records a stats event with
 * the login type and the time elapsed since startTime, then answers the JS callback. On success,
 * the phone number, vendor, protocol name and protocol URL are packed into a JSON object. On
 * failure, or if building that reply throws, the page gets an UNKNOWN_ERROR result made by the
 * account handler's createErrorResult.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.account.phone.PhoneLoginListener;
import com.alrivik.feature.account.phone.PhoneLoginStats;

import jssdk.JsCallback;

import org.json.JSONObject;

class PhoneLoginCallback implements PhoneLoginListener {
    /**
     * Wall-clock milliseconds taken when the login began. Each duration is
     * System.currentTimeMillis() minus this value: a start of 1000 and an end of 1450 report 450.
     */
    final long startTime;
    final int loginType;
    final JsCallback callback;
    final JSApiAccountHandler handler;

    PhoneLoginCallback(JSApiAccountHandler handler, int loginType, long startTime, JsCallback callback) {
        this.handler = handler;
        this.loginType = loginType;
        this.startTime = startTime;
        this.callback = callback;
    }

    @Override
    public void onFail(String msg) {
        long duration = System.currentTimeMillis() - this.startTime;
        PhoneLoginStats.reportFail(this.loginType, duration, msg);
        JSApiResult result = JSApiAccountHandler.createErrorResult(this.handler, JSApiResult.JsResultStatus.UNKNOWN_ERROR, msg);
        this.callback.onResult(result);
    }

    @Override
    public void onSuccess(String phoneNumber, String vendor, String protocolName, String protocolUrl) {
        JsCallback callback = this.callback;
        String phoneNum = phoneNumber;
        String ven = vendor;
        String proName = protocolName;
        String proUrl = protocolUrl;
        long startTimeMs = this.startTime;

        try {
            JSONObject resultObject = new JSONObject();
            resultObject.put("phone_number", phoneNum);
            resultObject.put("vendor", ven);
            resultObject.put("protocol_name", proName);
            resultObject.put("protocol_url", proUrl);
            long duration = System.currentTimeMillis() - startTimeMs;
            PhoneLoginStats.reportSuccess(loginType, duration, ven, phoneNum, proName, proUrl);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, resultObject));
        } catch (Exception e) {
            long duration = System.currentTimeMillis() - startTimeMs;
            String errorMsg = "exp: " + e.getMessage();
            PhoneLoginStats.reportFail(loginType, duration, errorMsg);
            ULog.printErrStackTrace("JSApiAccountHandler", e, "login pre exception");
            callback.onResult(JSApiAccountHandler.createErrorResult(handler, JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.getMessage()));
        }
    }
}
