/*
 * Callable that passes two strings, in constructor order, to evaluateStringPair on the stored
 * ChromiumWebViewCore and returns the String array it gets back without changing it.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

public final class StringPairCallable implements Callable<String[]> {

    public final ChromiumWebViewCore webView;
    public final String first;
    public final String second;

    public StringPairCallable(ChromiumWebViewCore webView, String first, String second) {
        this.webView = webView;
        this.first = first;
        this.second = second;
    }

    @Override
    public final String[] call() {
        return webView.evaluateStringPair(this.first, this.second);
    }
}
