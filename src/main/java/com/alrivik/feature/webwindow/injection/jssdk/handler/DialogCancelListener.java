/*
 * Answers a pending JS API call when its dialog is cancelled, reporting index -1 in an OK result.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.content.DialogInterface;

import com.uc.base.jssdk.JSApiResult;

import jssdk.ResultCallback;

import org.json.JSONObject;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final ResultCallback callback;

    /**
     * The handler argument is not kept; only the result callback is stored.
     */
    DialogCancelListener(JSApiBaseHandler jSApiBaseHandler, ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialogInterface) {
        ResultCallback resultCallback = this.callback;
        // If building or sending the JSON result throws, the catch sends UNKNOWN_ERROR with an
        // empty payload, so the caller still receives a result.
        try {
            JSONObject result = new JSONObject();
            result.put("index", -1);
            JSApiResult genericResponse = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
            resultCallback.onResult(genericResponse);
        } catch (Exception e) {
            JSApiResult genericResponse2 = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            resultCallback.onResult(genericResponse2);
        }
    }
}
