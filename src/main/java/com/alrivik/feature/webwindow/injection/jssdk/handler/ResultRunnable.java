/*
 * Runnable that delivers a prepared string as an OK JS result, so a result built on one thread can
 * be posted for delivery through ThreadManager. A null callback makes run() do nothing.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import app.jssdk.ResultCallback;

public final class ResultRunnable implements Runnable {

    public final ResultCallback callback;
    public final String result;

    public ResultRunnable(ResultCallback resultCallback, String str) {
        this.callback = resultCallback;
        this.result = str;
    }

    @Override
    public final void run() {
        ResultCallback resultCallback = callback;
        if (resultCallback != null) {
            resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
        }
    }
}
