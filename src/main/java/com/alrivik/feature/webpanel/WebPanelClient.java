/*
 * Supplies the web panel's clients and maps page-load events onto the panel's displayed state. A
 * page start clears the view's load-failed flag. An error shows ERROR and sets the flag. The first
 * non-empty draw and page finish switch to CONTENT only while the flag is clear, so a failed load
 * keeps showing the error until the next page start.
 */
package com.alrivik.feature.webpanel;

import android.graphics.Bitmap;

import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.webwindow.webview.DelegatingWebViewClient;
import com.alrivik.feature.webwindow.webview.WebViewClientProvider;
import com.alrivik.feature.webwindow.webview.WebViewEventListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

class WebPanelClient extends WebViewClientProvider {

    final WebPanelWebView webView;

    WebPanelClient(WebPanelWebView view, WebViewWrapper webViewWrapper) {
        super(webViewWrapper);
        webView = view;
    }

    @Override
    public UCClient createUCClient() {
        return new UCClient() {
            @Override
            public void onFirstVisuallyNonEmptyDraw() {
                super.onFirstVisuallyNonEmptyDraw();
                // The load-failed check keeps an ERROR state set by onReceivedError from being
                // overwritten with CONTENT here.
                if (!WebPanelWebView.isLoadFailed(webView)) {
                    webView.showState(WebPanelWebView.State.CONTENT);
                }
            }
        };
    }

    @Override
    public WebChromeClient createChromeClient() {
        return new WebChromeClient();
    }

    @Override
    public WebViewClient createWebViewClient(WebViewEventListener listener) {
        return new DelegatingWebViewClient(listener) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!WebPanelWebView.isLoadFailed(webView)) {
                    webView.showState(WebPanelWebView.State.CONTENT);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WebPanelWebView.setLoadFailed(webView, false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Setting the flag makes later onPageFinished and first-draw calls for this load
                // leave ERROR in place, until onPageStarted clears it again.
                webView.showState(WebPanelWebView.State.ERROR);
                WebPanelWebView.setLoadFailed(webView, true);
            }
        };
    }

    @Override
    public void injectScript(String str) {
        // The provider's "run a script in its page" hook: the panel runs it in its own web view.
        WebPanelWebView webPanelWebView = webView;
        // With no inner web view the script is dropped without running.
        if (webPanelWebView.getWebView() != null) {
            webPanelWebView.getWebView().executeJs(str);
        }
    }
}
