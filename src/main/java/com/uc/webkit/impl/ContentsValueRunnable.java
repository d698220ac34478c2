/*
 * When run, hands the string given at construction to the holder's quotaManagerBridge through its
 * a method, so that call can be posted for later.
 */
package com.uc.webkit.impl;

public final class ContentsValueRunnable implements Runnable {
    public final WebViewBridgeHolder owner;
    public final String value;

    public ContentsValueRunnable(WebViewBridgeHolder webViewBridgeHolder, String str) {
        this.owner = webViewBridgeHolder;
        this.value = str;
    }

    @Override
    public final void run() {
        this.owner.quotaManagerBridge.a(this.value);
    }
}
