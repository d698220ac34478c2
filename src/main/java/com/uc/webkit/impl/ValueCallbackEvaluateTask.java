/*
 * Runnable that asks the delegate of the stored ChromiumWebViewCore to evaluate the captured
 * string. The caller's ValueCallback<String> is wrapped with ValueCallbacks.wrap before it is
 * passed on, and the delegate is read when the task runs.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

public final class ValueCallbackEvaluateTask implements Runnable {

    public final ChromiumWebViewCore webView;
    public final String url;
    public final ValueCallback<String> callback;

    public ValueCallbackEvaluateTask(ChromiumWebViewCore webView, String url, ValueCallback<String> callback) {
        this.webView = webView;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String tag = ChromiumWebViewCore.TAG;
        final String url = this.url;
        final ValueCallback<String> callback = this.callback;

        webView.delegate.evaluate(url, ValueCallbacks.wrap(callback));
    }
}
