package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import rx.functional.Consumer2;
import app.jssdk.ResultCallback;

public final class ErrorResultConsumer implements Consumer2 {
    public final ResultCallback callback;

    public ErrorResultConsumer(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object t) {
        Throwable throwable = (Throwable) t;
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                throwable.getMessage());
        callback.onResult(result);
    }
}
