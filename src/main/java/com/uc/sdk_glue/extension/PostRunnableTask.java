/*
 * Runnable that, when run, hands its inner task to the core bridge's runTask, reaching the bridge
 * through the global WebView provider cast to WebViewChromiumFactoryProvider.
 */
package com.uc.sdk_glue.extension;

import com.uc.aosp.android.webkit.WebViewProviderHolder;
import com.uc.webkit.impl.WebViewChromiumFactoryProvider;

public final class PostRunnableTask implements Runnable {

    public final Runnable task;

    public PostRunnableTask(final Runnable availableTask) {
        task = availableTask;
    }

    @Override
    public final void run() {
        ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getCoreBridge().runTask(task);
    }
}
