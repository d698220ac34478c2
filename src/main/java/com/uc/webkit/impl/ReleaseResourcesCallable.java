/*
 * Callable that runs releaseResources on the stored ChromiumWebViewCore and returns null, so a
 * caller can wait until it has run.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

public final class ReleaseResourcesCallable implements Callable<Void> {

    public final ChromiumWebViewCore webView;

    public ReleaseResourcesCallable(ChromiumWebViewCore webView) {
        this.webView = webView;
    }

    @Override
    public final Void call() {
        webView.releaseResources();
        return null;
    }
}
