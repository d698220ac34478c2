package com.uc.webkit.impl;

/**
 * When run, tells the quota bridge that the quota for this key changed.
 */
public final class StringCallbackTask implements Runnable {

    public final String key;

    public final WebViewBridgeHolder owner;

    public StringCallbackTask(WebViewBridgeHolder owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void run() {
        owner.quotaManagerBridge.onQuotaChanged(key);
    }

}
