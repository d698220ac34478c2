package com.uc.picturemode.pictureviewer;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Builds the page view of a web view window: a WebView that opens the picture's link and keeps
 * following links inside itself.
 */
final class WebViewCreator {

    private WebViewCreator() {
    }

    static View create(Context context, String url) {
        if (context == null) {
            return null;
        }
        WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient());
        if (url != null && url.length() > 0) {
            webView.loadUrl(url);
        }
        return webView;
    }
}
