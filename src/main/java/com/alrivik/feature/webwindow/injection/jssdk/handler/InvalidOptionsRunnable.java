/*
 * Runnable that reports UNKNOWN_ERROR with the message "options is invalid" to a JS callback.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import jssdk.JsCallback;

public final class InvalidOptionsRunnable implements Runnable {
    public final JsCallback callback;

    public InvalidOptionsRunnable(JsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        final JsCallback jsCallback = this.callback;
        // With a null callback, running does nothing.
        if (jsCallback != null) {
            jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "options is invalid"));
        }
    }
}
