// Stand-in for the embedded web engine SDK (not served by any registry): answers an HTTP auth request, handed on
// to the platform's android.webkit.HttpAuthHandler.
package com.uc.webview.export;

public class HttpAuthHandler {
    private final android.webkit.HttpAuthHandler mCore;

    public HttpAuthHandler() {
        this(null);
    }

    HttpAuthHandler(android.webkit.HttpAuthHandler core) {
        mCore = core;
    }

    public void proceed(String username, String password) { if (mCore != null) mCore.proceed(username, password); }
    public void cancel() { if (mCore != null) mCore.cancel(); }
    public boolean useHttpAuthUsernamePassword() { return mCore != null && mCore.useHttpAuthUsernamePassword(); }
}
