package com.uc.compass.cache;

import android.webkit.ValueCallback;

/**
 * Runs the action on status 1 and ignores every other status; a null status throws on unboxing.
 */
public final class RunOnSuccessCallback implements ValueCallback {
    public final Runnable action;

    public RunOnSuccessCallback(Runnable runnable) {
        this.action = runnable;
    }

    // Runs the action only when the received status equals 1
    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        if (((Integer) obj).intValue() == 1) {
            this.action.run();
        }
    }
}
