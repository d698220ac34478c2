/*
 * Callable that calls removeJsInterface on the stored ChromiumWebViewCore with the captured key
 * and returns null, so a caller can wait for the removal to finish.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

public final class RemoveJsInterfaceCallable implements Callable<Void> {

    public final ChromiumWebViewCore webView;
    public final String key;

    public RemoveJsInterfaceCallable(ChromiumWebViewCore webView, String key) {
        this.webView = webView;
        this.key = key;
    }

    @Override
    public final Void call() {
        webView.removeJsInterface(this.key);
        return null;
    }
}
