/*
 * Hands the stored callback to the owner's quotaBridge.a() when run; the constructor only accepts
 * a MapCallback, though the field is typed as the general Callback.
 */
package com.uc.webkit.impl;

import org.chromium.base.Callback;

public final class CallbackForwardTask implements Runnable {
    public final QuotaManagerWrapper owner;
    public final Callback callback;

    public CallbackForwardTask(QuotaManagerWrapper owner, MapCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        owner.quotaBridge.a(callback);
    }
}
