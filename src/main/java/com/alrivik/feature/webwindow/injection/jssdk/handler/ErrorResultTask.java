/*
 * Runnable that reports an error to a JS API callback. It packs the code and message into one
 * "msg" string and sets "success" to 0.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import app.jssdk.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorResultTask implements Runnable {
    public final String code;
    public final String message;
    public final ResultCallback callback;

    public ErrorResultTask(String code, String message, ResultCallback callback) {
        this.code = code;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String errorCode = this.code;
        String errorMessage = this.message;
        ResultCallback callback = this.callback;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("success", 0);
            jsonObj.put("msg", "code=" + errorCode + ", message=" + errorMessage);
            // The result status stays OK, so the page reads failure from "success": 0. For code
            // "401" and message "denied", msg becomes "code=401, message=denied".
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObj.toString()));
        } catch (JSONException e) {
        }
    }
}
