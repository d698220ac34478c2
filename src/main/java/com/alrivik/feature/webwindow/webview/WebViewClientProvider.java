package com.alrivik.feature.webwindow.webview;

import android.view.View;

import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;

/**
 * Supplies the clients a WebViewWrapper installs on its web view. Subclasses override the ones they
 * customise; the default of each is the engine's plain client. createWebChromeClient and
 * createUcClient are the other spellings callers use and lead to the same clients.
 */
public abstract class WebViewClientProvider {

    /**
     * The wrapper (or web view) that gets these clients; null when made with the no-argument
     * constructor. Held as a View so this class does not depend on WebViewWrapper itself.
     */
    protected final View mWebViewWrapper;

    public WebViewClientProvider() {
        this(null);
    }

    public WebViewClientProvider(View webViewWrapper) {
        this.mWebViewWrapper = webViewWrapper;
    }

    public View getWebViewWrapper() {
        return mWebViewWrapper;
    }

    public WebViewClient createWebViewClient(WebViewEventListener listener) {
        return new WebViewClient();
    }

    public WebChromeClient createChromeClient() {
        return new WebChromeClient();
    }

    public WebChromeClient createWebChromeClient() {
        return createChromeClient();
    }

    public UCClient createUCClient() {
        return null;
    }

    public UCClient createUcClient() {
        return createUCClient();
    }

    /** A URL is about to load in the wrapper's web view; a subclass re-injects its page scripts there. Nothing by default. */
    public void onLoadUrl(String url) {
    }

    /** Runs a script in the page this provider serves; a provider without a page of its own ignores it. */
    public void injectScript(String script) {
    }
}
