/*
 * Captures a url string and passes it unchanged to handler.dispatchUrl() when run, so the dispatch
 * can be queued.
 */
package com.uc.webkit.impl;

public final class UrlDispatchTask implements Runnable {
    public final ChromiumWebViewCore handler;
    public final String url;

    public UrlDispatchTask(ChromiumWebViewCore handler, String url) {
        this.handler = handler;
        this.url = url;
    }

    @Override
    public final void run() {
        handler.dispatchUrl(url);
    }
}
