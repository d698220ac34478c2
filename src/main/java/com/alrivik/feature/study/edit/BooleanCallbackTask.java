/*
 * Runnable that delivers one fixed boolean, boxed, to a ValueCallback when run. AsyncCyleRioAction
 * posts it through ThreadManager on queue 2 to return its page check result.
 */
package com.alrivik.feature.study.edit;

import android.webkit.ValueCallback;

public final class BooleanCallbackTask implements Runnable {
    public final ValueCallback callback;
    public final boolean value;

    public BooleanCallbackTask(ValueCallback valueCallback, boolean z) {
        this.callback = valueCallback;
        this.value = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ValueCallback valueCallback = this.callback;
        Boolean valueOf = Boolean.valueOf(this.value);
        valueCallback.onReceiveValue(valueOf);
    }
}
