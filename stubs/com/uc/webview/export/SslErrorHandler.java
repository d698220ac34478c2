// Stand-in for the embedded web engine SDK (not served by any registry): answers a certificate error, handed on
// to the platform's android.webkit.SslErrorHandler.
package com.uc.webview.export;

public class SslErrorHandler {
    private final android.webkit.SslErrorHandler mCore;

    public SslErrorHandler() {
        this(null);
    }

    SslErrorHandler(android.webkit.SslErrorHandler core) {
        mCore = core;
    }

    public void proceed() { if (mCore != null) mCore.proceed(); }
    public void cancel() { if (mCore != null) mCore.cancel(); }
}
