/*
 * Sends a plain OK result with an empty payload to the stored callback when run; the callback must
 * not be null.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import jssdk.JsCallback;

public final class ResultOkRunnable implements Runnable {

    public final JsCallback callback;

    public ResultOkRunnable(JsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
    }
}
