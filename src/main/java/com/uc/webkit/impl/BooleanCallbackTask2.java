/*
 * Runnable that stores a URL string, a boolean and a Boolean callback, and on run passes all three
 * unchanged to setFlagWithCallback on the stored ChromiumWebViewCore.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

public final class BooleanCallbackTask2 implements Runnable {

    public final ChromiumWebViewCore webView;
    public final String url;
    public final boolean flag;
    public final ValueCallback<Boolean> callback;

    public BooleanCallbackTask2(ChromiumWebViewCore webView, String url, boolean flag, ValueCallback<Boolean> callback) {
        this.webView = webView;
        this.url = url;
        this.flag = flag;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final String url = this.url;
        final boolean flag = this.flag;
        final ValueCallback<Boolean> callback = this.callback;

        // The arguments go in the constructor's order (url, flag, callback), and the callback is
        // passed through without being wrapped.
        webView.setFlagWithCallback(url, flag, callback);
    }
}
