/*
 * Answers the page's "activity.createToken" call with the identifier from UtdidProvider as the
 * token. It runs off the main thread and grants every caller. For any other method it sends
 * nothing, and it returns an empty string in every case.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import app.context2.Logger2;
import jsapi.JsApiHandler;
import jssdk.JsCallback;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.business.stat.UtdidProvider;

import org.json.JSONObject;

public class JsApiActivityHandler implements JsApiHandler {
    public JsApiActivityHandler() {
    }

    @Override // jsapi.JsApiHandler
    public boolean shouldInvokeInMainThread(String str) {
        return false;
    }

    @Override // jsapi.JsApiHandler
    public boolean checkAuth(String str, String str2, String str3) {
        return true;
    }

    @Override // jsapi.JsApiHandler
    public String execute(String method, JSONObject jSONObject, int i, String str2, JsCallback jsCallback) {
        JSApiResult jSApiResult;
        if ("activity.createToken".equals(method)) {
            JSONObject jSONObject2 = new JSONObject();
            // If reading the identifier or building the JSON throws, the page gets UNKNOWN_ERROR
            // with an empty payload and the exception message is reported.
            try {
                jSONObject2.put("token", UtdidProvider.getUtdid(false));
                jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject2);
            } catch (Exception e) {
                jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
                Logger2.reportMessage(e.getMessage());
            }
        } else {
            jSApiResult = null;
        }
        // Unknown methods leave the result null, so no callback is made for them.
        if (jsCallback != null && jSApiResult != null) {
            jsCallback.onResult(jSApiResult);
        }
        return "";
    }
}
