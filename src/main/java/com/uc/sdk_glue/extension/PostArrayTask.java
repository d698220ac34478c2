/*
 * Runnable that, when run, hands its key array and inner task to the core bridge's runWithKeys,
 * reaching the bridge through the global WebView provider cast to WebViewChromiumFactoryProvider.
 */
package com.uc.sdk_glue.extension;

import com.uc.aosp.android.webkit.WebViewProviderHolder;
import com.uc.webkit.impl.WebViewChromiumFactoryProvider;

public final class PostArrayTask implements Runnable {

    public final String[] keys;
    public final Runnable task;

    public PostArrayTask(final String[] keys, final Runnable task) {
        this.keys = keys;
        this.task = task;
    }

    @Override
    public final void run() {
        ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getCoreBridge().runWithKeys(keys, task);
    }
}
