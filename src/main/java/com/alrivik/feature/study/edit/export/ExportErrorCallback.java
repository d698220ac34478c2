/*
 * On an error from an Rx stream, passes the prepared item list to the upload callback instead of
 * the error, so the caller still receives a list. The throwable itself is ignored, and a null
 * callback makes this a no-op.
 */
package com.alrivik.feature.study.edit.export;

import android.webkit.ValueCallback;

import io.reactivex.functions.Consumer;

import java.util.List;

public final class ExportErrorCallback implements Consumer {
    public final ValueCallback val$uploadCallback;
    public final List val$items;

    public ExportErrorCallback(ValueCallback callback, List list) {
        this.val$uploadCallback = callback;
        this.val$items = list;
    }

    @Override // functions.Consumer2
    public final void accept(Object th2) {
        ValueCallback callback = this.val$uploadCallback;
        if (callback != null) {
            callback.onReceiveValue(this.val$items);
        }
    }
}
