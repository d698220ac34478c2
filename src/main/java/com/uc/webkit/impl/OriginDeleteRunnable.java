package com.uc.webkit.impl;

/**
 * Deletes the web storage of one origin on the thread that runs it.
 */
public final class OriginDeleteRunnable implements Runnable {
    public final QuotaManagerWrapper owner;
    public final String origin;

    public OriginDeleteRunnable(QuotaManagerWrapper owner, String origin) {
        this.owner = owner;
        this.origin = origin;
    }

    @Override
    public final void run() {
        owner.quotaBridge.b(this.origin);
    }
}
