/*
 * Runnable that reads the list's size only when run, not when built, and passes it boxed as an
 * Integer to the callback.
 */
package com.alrivik.feature.bookmarkhis.history.video;

import android.webkit.ValueCallback;

import java.util.List;

public final class ListSizeReporter implements Runnable {
    public final ValueCallback callback;
    public final List list;

    public ListSizeReporter(ValueCallback valueCallback, List list) {
        this.callback = valueCallback;
        this.list = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.callback.onReceiveValue(Integer.valueOf(this.list.size()));
    }
}
