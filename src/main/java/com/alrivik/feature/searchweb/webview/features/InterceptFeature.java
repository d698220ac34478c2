package com.alrivik.feature.searchweb.webview.features;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;

/**
 * The last url-loading check of a search content web view, after the client's own interceptors
 * (live, deeplink, novel, container). No further rule is known for search pages, so it keeps
 * nothing and the load goes on.
 */
public class InterceptFeature {

    public boolean handleShouldOverride(WebView webView, String url, WebResourceRequest request) {
        return false;
    }
}
