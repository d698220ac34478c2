/*
 * Reports a Throwable to the page script as an UNKNOWN_ERROR whose JSON carries the error message
 * under errorMsg.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import io.reactivex.functions.Consumer;
import jssdk.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorMessageConsumer implements Consumer {
    public final JsCallback callback;

    public ErrorMessageConsumer(JsCallback jsCallback) {
        this.callback = jsCallback;
    }

    @Override // functions.ErrorConsumer
    public final void accept(Object obj) throws JSONException {
        Throwable error = (Throwable) obj;
        JSONObject errorJson = new JSONObject();
        // putOpt skips a null message, so an exception without one sends an empty object.
        errorJson.putOpt("errorMsg", error.getMessage());
        JSApiResult jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, errorJson);
        this.callback.sendResult(jsApiResult);
    }
}
