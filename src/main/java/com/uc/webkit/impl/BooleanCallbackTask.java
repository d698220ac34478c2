package com.uc.webkit.impl;

/**
 * Carries a key and a yes/no result to the owner when run, usually on another thread.
 */
public final class BooleanCallbackTask implements Runnable {

    public final boolean value;

    public final String key;

    public final QueuedWebViewClient owner;

    public BooleanCallbackTask(QueuedWebViewClient owner, String key, boolean value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        owner.setPermissionResult(key, value);
    }

}
