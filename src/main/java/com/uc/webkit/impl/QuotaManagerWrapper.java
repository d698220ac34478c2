/*
 * Routes quota and storage-usage requests to an AwQuotaManagerBridge on the UI thread. Each
 * instance method checks the current thread first. On the UI thread it calls the bridge directly;
 * on any other thread it builds a task from this wrapper and the same arguments and posts it
 * through the provider's postTask. getInstance reaches the shared wrapper through the provider's
 * initializer.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

import com.uc.aosp.android.webkit.ProviderLocator;

import org.chromium.android_webview.AwQuotaManagerBridge;
import org.chromium.base.ThreadUtils;

public final class QuotaManagerWrapper {
    public final WebViewChromiumFactoryProvider provider;
    public final AwQuotaManagerBridge quotaBridge;

    public QuotaManagerWrapper(WebViewChromiumFactoryProvider webViewChromiumFactoryProvider, AwQuotaManagerBridge awQuotaManagerBridge) {
        this.provider = webViewChromiumFactoryProvider;
        this.quotaBridge = awQuotaManagerBridge;
    }

    public final void deleteOrigin(String str) {
        if (!ThreadUtils.runningOnUiThread()) {
            this.provider.postTask(new OriginDeleteRunnable(this, str));
        } else {
            this.quotaBridge.b(str);
        }
    }

    public final void getOriginUsage(String str, ValueCallback valueCallback) {
        if (!ThreadUtils.runningOnUiThread()) {
            this.provider.postTask(new OriginUsageRunnable(this, str, valueCallback));
        } else {
            this.quotaBridge.a(str, ValueCallbacks.wrap(valueCallback));
        }
    }

    public final void getQuotaForOrigin(String str, ValueCallback valueCallback) {
        if (!ThreadUtils.runningOnUiThread()) {
            this.provider.postTask(new OriginQuotaRunnable(this, str, valueCallback));
        } else {
            this.quotaBridge.c(str, ValueCallbacks.wrap(valueCallback));
        }
    }

    public final void getUsage(ValueCallback valueCallback) {
        // The MapCallback is built before the thread check, so the direct call and the posted task
        // both get the same wrapped callback.
        MapCallback mapCallback = new MapCallback(valueCallback);
        if (!ThreadUtils.runningOnUiThread()) {
            this.provider.postTask(new CallbackForwardTask(this, mapCallback));
        } else {
            this.quotaBridge.a(mapCallback);
        }
    }

    public final void clearQuota() {
        if (!ThreadUtils.runningOnUiThread()) {
            this.provider.postTask(new ClearQuotaRunnable(this));
        } else {
            this.quotaBridge.a();
        }
    }

    public static QuotaManagerWrapper getInstance() {
        ChromiumInitializer initializer = ((WebViewChromiumFactoryProvider) ProviderLocator.getProvider()).initializer;
        // Start Chromium lazily if the quota manager has not been created yet
        synchronized (initializer.lock) {
            if (initializer.quotaManager == null) {
                initializer.ensureInitialized(true);
            }
        }
        // The null check and ensureInitialized run together under initializer.lock, so concurrent
        // callers take turns there. The field is then read after the lock is released.
        return initializer.quotaManager;
    }
}
