// Stand-in for the web engine's platform-webview shim (not served by any registry): a plain stand-in that lets the project's code run; it hands out the one provider the glue creates (com.uc.webkit.impl.WebViewChromiumFactoryProvider) over the platform's android.webkit.
package com.uc.aosp.android.webkit;

import android.content.Context;

import com.uc.webkit.impl.WebViewChromiumFactoryProvider;

public class WebViewProviderHolder {
    private static WebViewChromiumFactoryProvider sProvider;

    public WebViewProviderHolder() {}

    /** The process-wide provider, created on first use with the application context the engine was given. */
    public static synchronized WebViewChromiumFactoryProvider getProvider() {
        if (sProvider == null) {
            Context context = org.chromium.base.utils.d_2.a();
            sProvider = new WebViewChromiumFactoryProvider(context);
        }
        return sProvider;
    }
}
