/*
 * Fails a JS API request with an UNKNOWN_ERROR result carrying "not vip"; the callback must be
 * non-null, as onResult is called without a check.
 */
package com.alrivik.feature.selsara.docconversion;

import com.uc.base.jssdk.JSApiResult;

import app.jssdk.ResultCallback;

public final class VipRequiredRunnable implements Runnable {
    public final ResultCallback callback;

    public VipRequiredRunnable(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        ResultCallback callback = this.callback;
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "not vip");
        callback.onResult(result);
    }
}
