/*
 * Callable that runs destroyCore on the stored ChromiumWebViewCore and returns null, so a caller
 * can wait until the teardown has run.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

public final class DestroyCoreCallable implements Callable<Void> {

    public final ChromiumWebViewCore webView;

    public DestroyCoreCallable(ChromiumWebViewCore webView) {
        this.webView = webView;
    }

    @Override
    public final Void call() {
        webView.destroyCore();
        return null;
    }
}
