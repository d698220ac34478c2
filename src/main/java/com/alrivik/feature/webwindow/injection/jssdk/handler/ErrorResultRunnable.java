/*
 * Delivers an UNKNOWN_ERROR result carrying message to the callback when run, and does nothing if
 * the callback is null; because it is a Runnable, the error can be posted to an executor or
 * handler.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import jssdk.JsCallback;

import com.uc.base.jssdk.JSApiResult;

public final class ErrorResultRunnable implements Runnable {
    public final JsCallback callback;
    public final String message;

    public ErrorResultRunnable(JsCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        JsCallback callback = this.callback;
        if (callback != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, this.message));
        }
    }
}
