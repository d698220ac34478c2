/*
 * Turns an error from the account-info request into a failed BindResult with code 10003 and the
 * exception's message, and passes that result to the bind callback.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint.binder;

import android.webkit.ValueCallback;

public final class ExceptionResultCallback implements ValueCallback {
    public final TaoBaoBinder.BindCallback callback;

    public ExceptionResultCallback(TaoBaoBinder.BindCallback bindCallback) {
        this.callback = bindCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        TaoBaoBinder.BindResult bindResult = TaoBaoBinder.BindResult.failure(10003, ((Exception) obj).getMessage());
        callback.onReceiveValue(bindResult);
    }
}
