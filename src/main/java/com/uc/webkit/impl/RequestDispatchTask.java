/*
 * Bundles a url, a mime type, a header map and two ints, then calls handler.dispatchRequest() with
 * them in that order when run. The map is kept by reference, so entries changed between
 * construction and run reach the handler; none of the values is checked here.
 */
package com.uc.webkit.impl;

import java.util.Map;

public final class RequestDispatchTask implements Runnable {
    public final ChromiumWebViewCore handler;
    public final String url;
    public final String mimeType;
    public final Map headers;
    public final int width;
    public final int height;

    public RequestDispatchTask(ChromiumWebViewCore handler, String url, String mimeType, Map headers, int width, int height) {
        this.handler = handler;
        this.url = url;
        this.mimeType = mimeType;
        this.headers = headers;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        handler.dispatchRequest(url, mimeType, headers, width, height);
    }
}
