package com.alrivik.feature.study.pdf;

import android.webkit.ValueCallback;

import io.reactivex.functions.Consumer;

/**
 * On any export error, reports a null path to the wrapped callback.
 */
public final class FailureCallback implements Consumer<Throwable> {

    public final ValueCallback valueCallback;

    public FailureCallback(ValueCallback valueCallback) {
        this.valueCallback = valueCallback;
    }

    @Override
    public final void accept(Throwable throwable) {
        // The throwable is dropped. Callers see only null, and ExportPathCallback treats that as a
        // failure.
        valueCallback.onReceiveValue(null);
    }
}
