/*
 * Runnable that resolves the stored ValueCallback with Boolean.TRUE on whatever thread runs it;
 * CallbackPostRunnable posts it to the main thread.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.webkit.ValueCallback;

public final class TrueCallbackRunnable implements Runnable {
    public final ValueCallback callback;

    public TrueCallbackRunnable(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        callback.onReceiveValue(Boolean.TRUE);
    }
}
