// Stand-in for the web engine's platform-webview shim (not served by any registry): a plain stand-in that lets the project's code run; it hands out the same provider as WebViewProviderHolder.
package com.uc.aosp.android.webkit;

public class ProviderLocator {
    public ProviderLocator() {}
    public static com.uc.webkit.impl.WebViewChromiumFactoryProvider getProvider() { return WebViewProviderHolder.getProvider(); }
}
