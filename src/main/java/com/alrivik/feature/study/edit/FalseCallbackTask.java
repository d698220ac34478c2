/*
 * Runnable that delivers Boolean false to its ValueCallback each time it runs, whatever boolean
 * the constructor was given.
 */
package com.alrivik.feature.study.edit;

import android.webkit.ValueCallback;

public final class FalseCallbackTask implements Runnable {
    public final ValueCallback callback;

    public FalseCallbackTask(ValueCallback valueCallback, boolean value) {
        this.callback = valueCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ValueCallback valueCallback = this.callback;
        Boolean valueOf = Boolean.valueOf(false);
        valueCallback.onReceiveValue(valueOf);
    }
}
