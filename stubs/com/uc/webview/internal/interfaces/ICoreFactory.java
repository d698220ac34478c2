// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.internal.interfaces;

public interface ICoreFactory {
    default com.uc.webview.internal.interfaces.IWebView createWebView(android.content.Context a0) { return null; }
    default com.uc.webview.internal.interfaces.IWebView createWebView(android.content.Context a0, android.util.AttributeSet a1, java.util.Map a2) { return null; }
    default com.uc.webview.internal.interfaces.ICookieManager getCookieManager() { return null; }
    default int getCoreType() { return 0; }
    default com.uc.webview.internal.interfaces.IGeolocationPermissions getGeolocationPermissions() { return null; }
    default com.uc.webview.internal.interfaces.IMimeTypeMap getMimeTypeMap() { return null; }
    default com.uc.webview.internal.interfaces.ISdk2Core getSdk2CoreHost() { return null; }
    default com.uc.webview.internal.interfaces.IServiceWorkerController getServiceWorkerController() { return null; }
    default com.uc.webview.internal.interfaces.IWebStorage getWebStorage() { return null; }
    default com.uc.webview.internal.interfaces.IWebViewDatabase getWebViewDatabase(android.content.Context a0) { return null; }
    default Object invoke(int a0, Object[] a1) { return null; }
}
