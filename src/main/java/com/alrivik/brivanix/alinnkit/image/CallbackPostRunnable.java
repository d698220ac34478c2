/*
 * Runnable that, from whatever thread runs it, posts a TrueCallbackRunnable to the main thread, so
 * the given callback receives Boolean.TRUE there.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

public final class CallbackPostRunnable implements Runnable {
    public final ValueCallback callback;

    public CallbackPostRunnable(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ThreadManager.postMain(new TrueCallbackRunnable(callback));
    }
}
