/*
 * Runnable that, when run, hands its key and inner task to the core bridge's runWithKey, reaching
 * the bridge through the global WebView provider cast to WebViewChromiumFactoryProvider.
 */
package com.uc.sdk_glue.extension;

import com.uc.aosp.android.webkit.WebViewProviderHolder;
import com.uc.webkit.impl.WebViewChromiumFactoryProvider;

public final class PostNamedTask implements Runnable {
    public final String key;
    public final Runnable task;

    public PostNamedTask(final String key, final Runnable task) {
        this.key = key;
        this.task = task;
    }

    @Override
    public final void run() {
        ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getCoreBridge().runWithKey(key, task);
    }
}
