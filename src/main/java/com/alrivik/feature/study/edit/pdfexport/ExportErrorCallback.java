/*
 * Turns an Rx error into a (false, message) Pair for a ValueCallback, the same Pair shape a caller
 * gets for results.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.util.Pair;
import android.webkit.ValueCallback;

import io.reactivex.functions.Consumer;

// 出错时以 (false, 异常信息) 回调
public final class ExportErrorCallback implements Consumer {

    public final ValueCallback callback;

    public ExportErrorCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object value) {
        Throwable throwable = (Throwable) value;
        // The message is null when the Throwable carries none, and it is passed on as is.
        Pair pair = new Pair(false, throwable.getMessage());
        this.callback.onReceiveValue(pair);
    }

}
