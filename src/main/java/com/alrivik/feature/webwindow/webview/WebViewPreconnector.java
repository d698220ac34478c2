package com.alrivik.feature.webwindow.webview;

import android.text.TextUtils;

import app.net.preconnect.Preconnector;

/**
 * Opens a connection to a page's host before the web view loads it. The scene code says who asked
 * (504 search page, 507 cloud drive hosts, 508 page script).
 */
public final class WebViewPreconnector {

    private WebViewPreconnector() {
    }

    public static void preconnect(String url, int scene) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Preconnector.preconnect(url);
    }
}
