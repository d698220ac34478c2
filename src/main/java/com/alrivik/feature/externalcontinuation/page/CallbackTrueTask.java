/*
 * Runnable that hands Boolean.TRUE to its stored ValueCallback; openFile uses it as the login
 * dialog's action.
 */
package com.alrivik.feature.externalcontinuation.page;

import android.webkit.ValueCallback;

public final class CallbackTrueTask implements Runnable {
    public final ValueCallback callback;

    public CallbackTrueTask(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onReceiveValue(Boolean.TRUE);
    }
}
