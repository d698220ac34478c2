/*
 * Handles two doodle JS calls. doodle.showDoodle posts SHOW_DOODLE with the series name through
 * EventDispatcher and replies OK with an empty object. doodle.isCloseByUser replies with close set
 * from AppStatus.isClosedByUser. A reply is sent only when a callback exists and the api matched.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JSApiResult.JsResultStatus;

import message.EventDispatcher;
import message.MessageIds;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import appstatus.AppStatus;

import org.json.JSONObject;

public class DoodleJsApiHandler implements JsApiExecutor {
    @Override
    public boolean shouldInvokeInMainThread(String str) {
        return false;
    }

    @Override
    public boolean checkAuth(String api, String str, String str2) {
        return true;
    }

    @Override
    public String execute(String api, JSONObject params, int i, String str, ResultCallback resultCallback) {
        JSApiResult jSApiResult = null;
        if ("doodle.showDoodle".equals(api)) {
            JSONObject data = new JSONObject();
            try {
                // showDoodle accepts an empty series. A null params throws NullPointerException
                // here, which is reported as UNKNOWN_ERROR.
                String series = params.optString("series", "");
                EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_DOODLE, 0, 0, series);
                jSApiResult = new JSApiResult(JsResultStatus.OK, data);
            } catch (Exception unused) {
                jSApiResult = new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("doodle.isCloseByUser".equals(api)) {
            JSONObject data = new JSONObject();
            try {
                String series = params.optString("series", "");
                // Unlike showDoodle, an empty series here is rejected with INVALID_PARAM.
                if (TextUtils.isEmpty(series)) {
                    jSApiResult = new JSApiResult(JsResultStatus.INVALID_PARAM, "");
                } else {
                    // Close state is sent as the integer 1 or 0, not a boolean.
                    data.put("close", AppStatus.isClosedByUser(series) ? 1 : 0);
                    jSApiResult = new JSApiResult(JsResultStatus.OK, data);
                }
            } catch (Exception unused) {
                jSApiResult = new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "");
            }
        }
        // For unknown api names jSApiResult stays null, so no callback fires.
        if (resultCallback != null && jSApiResult != null) {
            resultCallback.onResult(jSApiResult);
        }
        return "";
    }
}
