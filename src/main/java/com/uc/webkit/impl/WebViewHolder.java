package com.uc.webkit.impl;

/**
 * Holds the core of one web view; null until the core is created.
 */
public class WebViewHolder {
    public ChromiumWebViewCore webViewCore;

    public WebViewHolder(ChromiumWebViewCore webViewCore) {
        this.webViewCore = webViewCore;
    }
}
