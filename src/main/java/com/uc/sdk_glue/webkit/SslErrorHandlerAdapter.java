/*
 * Forwards the SDK SSL error handler's proceed and cancel decisions to the engine's
 * SslErrorCallback; with a null callback both calls do nothing.
 */
package com.uc.sdk_glue.webkit;

import com.uc.aosp.android.webkit.SslErrorCallback;
import com.uc.webview.export.SslErrorHandler;

public final class SslErrorHandlerAdapter extends SslErrorHandler {

    public final SslErrorCallback delegate;

    public SslErrorHandlerAdapter(SslErrorCallback callback) {
        this.delegate = callback;
    }

    @Override
    public void cancel() {
        if (this.delegate != null) {
            this.delegate.cancel();
        }
    }

    @Override
    public void proceed() {
        if (this.delegate != null) {
            this.delegate.proceed();
        }
    }
}
