/*
 * Immutable pair of a factory provider and an AwQuotaManagerBridge; ThreadSafeDispatcher posts
 * tasks through the provider and calls the bridge directly on the UI thread.
 */
package com.uc.webkit.impl;

import org.chromium.android_webview.AwQuotaManagerBridge;

public final class WebViewBridgeHolder {
    public final WebViewChromiumFactoryProvider factoryProvider;
    public final AwQuotaManagerBridge quotaManagerBridge;

    public WebViewBridgeHolder(WebViewChromiumFactoryProvider factoryProvider, AwQuotaManagerBridge quotaManagerBridge) {
        this.factoryProvider = factoryProvider;
        this.quotaManagerBridge = quotaManagerBridge;
    }
}
