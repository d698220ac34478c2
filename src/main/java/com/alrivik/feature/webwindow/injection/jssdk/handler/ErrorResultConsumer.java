/*
 * Reactive error consumer that turns a Throwable into an UNKNOWN_ERROR result carrying the
 * throwable's message.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import io.reactivex.functions.Consumer;
import app.jssdk.ResultCallback;

public final class ErrorResultConsumer implements Consumer {
    public final ResultCallback callback;

    public ErrorResultConsumer(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object t) {
        Throwable throwable = (Throwable) t;
        // The message can be null, for example for an exception built without one, and is passed
        // along unchanged.
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                throwable.getMessage());
        callback.onResult(result);
    }
}
