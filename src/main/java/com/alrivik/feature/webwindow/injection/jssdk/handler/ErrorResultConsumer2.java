/*
 * RxJava error consumer that turns a Throwable into an UNKNOWN_ERROR result for the JS callback,
 * with the message under errorMsg. putOpt leaves out the key when the message is null, so the
 * payload can be an empty object.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import io.reactivex.functions.Consumer;
import jssdk.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorResultConsumer2 implements Consumer {
    
    public final JsCallback callback;
    
    public ErrorResultConsumer2(JsCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public final void accept(Object t) throws JSONException {
        Throwable err = (Throwable) t;
        JSONObject object = new JSONObject();
        object.putOpt("errorMsg", err.getMessage());
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, object);
        callback.onResult(result);
    }
}
