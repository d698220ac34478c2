package com.uc.webkit.impl;

import org.chromium.android_webview.AwQuotaManagerBridge;

/**
 * Starts the engine side of the provider once; the quota manager exists from then on. Callers hold lock while they
 * check and start.
 */
public class ChromiumInitializer {
    public final Object lock = new Object();
    public final WebViewChromiumFactoryProvider provider;
    public QuotaManagerWrapper quotaManager;
    public boolean started;

    public ChromiumInitializer(WebViewChromiumFactoryProvider provider) {
        this.provider = provider;
    }

    public boolean isReady() {
        synchronized (this.lock) {
            return this.started;
        }
    }

    /** Starts the engine if it is not started yet; onMainThread tells whether the caller may block the UI thread. */
    public void ensureInitialized(boolean onMainThread) {
        synchronized (this.lock) {
            if (this.started) {
                return;
            }
            this.quotaManager = new QuotaManagerWrapper(this.provider, new AwQuotaManagerBridge());
            this.started = true;
        }
    }
}
