package com.uc.webkit.impl;

import android.webkit.ValueCallback;

/**
 * Reports one origin's storage usage to the callback on the thread that runs it.
 */
public final class OriginUsageRunnable implements Runnable {
    public final QuotaManagerWrapper owner;
    public final String origin;
    public final ValueCallback callback;

    public OriginUsageRunnable(QuotaManagerWrapper owner, String origin, ValueCallback callback) {
        this.owner = owner;
        this.origin = origin;
        this.callback = callback;
    }

    @Override
    public final void run() {
        owner.quotaBridge.a(this.origin, ValueCallbacks.wrap(this.callback));
    }
}
