/*
 * Runnable that, when run, passes its stored string to the core bridge's dispatchString, reaching
 * the bridge through the global WebView provider cast to WebViewChromiumFactoryProvider.
 */
package com.uc.sdk_glue.extension;

import com.uc.aosp.android.webkit.WebViewProviderHolder;
import com.uc.webkit.impl.WebViewChromiumFactoryProvider;

public final class DispatchStringTask implements Runnable {

    public final String text;

    public DispatchStringTask(final String command) {
        text = command;
    }

    @Override
    public final void run() {
        ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getCoreBridge().dispatchString(text);
    }
}
