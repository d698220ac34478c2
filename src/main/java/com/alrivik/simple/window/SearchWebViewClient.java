package com.alrivik.simple.window;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

/**
 * The web view client of the search result window: keeps the address bar's back / forward
 * buttons in step with the page history, hides the privacy view while a page other than a search
 * result loads, and records each finished page (query for search pages, url for others).
 */
class SearchWebViewClient extends WebViewClient {

    final SimpleSearchWebWindow window;

    SearchWebViewClient(SimpleSearchWebWindow window) {
        this.window = window;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (!SimpleSearchWebWindow.isSearchUrl(window, url)) {
            SimpleSearchWebWindow.getPrivacyView(window).setVisibility(android.view.View.GONE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        SimpleSearchWebWindow.getAddressBar(window).setBackEnabled(view.canGoBack());
        SimpleSearchWebWindow.getAddressBar(window).setForwardEnabled(view.canGoForward());
        // The flag loadSearchUrl sets is for this one load only.
        if (SimpleSearchWebWindow.isSearchNavigation(window)) {
            SimpleSearchWebWindow.setSearchNavigation(window, false);
        }
        SimpleSearchWebWindow.recordPageStat(window, url, new HashMap<String, String>());
    }
}
