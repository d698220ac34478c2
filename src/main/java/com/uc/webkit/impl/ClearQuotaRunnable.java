package com.uc.webkit.impl;

/**
 * Deletes all web storage on the thread that runs it.
 */
public final class ClearQuotaRunnable implements Runnable {
    public final QuotaManagerWrapper owner;

    public ClearQuotaRunnable(QuotaManagerWrapper owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.quotaBridge.a();
    }
}
