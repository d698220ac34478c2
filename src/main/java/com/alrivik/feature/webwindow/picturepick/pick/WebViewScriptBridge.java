/*
 * Implements JsEvaluator by passing the given string to the web view's fetchImageData, wrapped in
 * BundleToBytesCallback, so callers receive a byte array rather than a Bundle.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import picpdf.JsEvaluator;

public final class WebViewScriptBridge implements JsEvaluator {

    public final WebViewWrapper webView;

    public WebViewScriptBridge(WebViewWrapper webView) {
        this.webView = webView;
    }

    /**
     * The wrapped browser web view must be a WebViewImpl, since load casts it to one.
     */
    @Override
    public final void load(String evalJS, ValueCallback callback) {
        ((WebViewImpl) webView.getBrowserWebView()).fetchImageData(evalJS, new BundleToBytesCallback(callback));
    }
}
