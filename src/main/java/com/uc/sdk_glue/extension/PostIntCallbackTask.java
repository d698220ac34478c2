/*
 * Runnable that, when run, passes its count and callback to the core bridge's requestWithCount,
 * reaching the bridge through the global WebView provider cast to WebViewChromiumFactoryProvider.
 * The callback goes through unwrapped.
 */
package com.uc.sdk_glue.extension;

import android.webkit.ValueCallback;

import com.uc.aosp.android.webkit.WebViewProviderHolder;
import com.uc.webkit.impl.WebViewChromiumFactoryProvider;

public final class PostIntCallbackTask implements Runnable {

    public final int count;
    public final ValueCallback callback;

    public PostIntCallbackTask(final int count, final ValueCallback callback) {
        this.count = count;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getCoreBridge().requestWithCount(count, callback);
    }
}
