/*
 * Runnable that, when run, passes its stored key to the core bridge's notifyString, reaching the
 * bridge through the global WebView provider cast to WebViewChromiumFactoryProvider.
 */
package com.uc.sdk_glue.extension;

import com.uc.aosp.android.webkit.WebViewProviderHolder;
import com.uc.webkit.impl.WebViewChromiumFactoryProvider;

public final class NotifyStringTask implements Runnable {
    public final String key;

    public NotifyStringTask(final String key) {
        this.key = key;
    }

    @Override
    public final void run() {
        ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getCoreBridge().notifyString(key);
    }
}
