/*
 * Implements the browser web-view contract by forwarding each call to a wrapped BrowserWebViewEx,
 * guarded by the subclass's isWebViewReady check. When the view is not ready, void calls do
 * nothing and queries return false or null. Extra headers and the original URL live in fields
 * here, so they answer without the view.
 */
package com.uc.nezha.adapter.impl;

import android.webkit.ValueCallback;

import com.uc.webview.export.WebSettings;
import com.uc.webview.export.extension.UCExtension;

import java.util.HashMap;

import web.view.BrowserWebView;

public abstract class BaseWebContainer implements BrowserWebView {
    /**
     * Accumulates across setExtraHeaders calls; getExtraHeaders hands out this same map, so a
     * caller's edits change it.
     */
    protected HashMap<String, String> headers = new HashMap<>();
    /**
     * Returned as is by getOriginalUrl; nothing in this class assigns it.
     */
    protected String cachedUrl;
    protected BrowserWebViewEx webView;

    @Override
    public void addJavascriptInterface(Object bridge, String interfaceName) {
        if (isWebViewReady()) {
            webView.addJavascriptInterface(bridge, interfaceName);
        }
    }

    @Override
    public boolean canGoForward() {
        if (isWebViewReady()) {
            return webView.canGoForward();
        }
        return false;
    }

    @Override
    public void evaluateJavascript(String js, ValueCallback<String> cb) {
        if (isWebViewReady()) {
            webView.evaluateJavascript(js, cb);
        }
    }

    @Override
    public WebSettings getSettings() {
        if (isWebViewReady()) {
            return webView.getSettings();
        }
        return null;
    }

    @Override
    public String getTitle() {
        if (isWebViewReady()) {
            return webView.getTitle();
        }
        return null;
    }

    @Override
    public String getUrl() {
        if (isWebViewReady()) {
            return webView.getUrl();
        }
        return null;
    }

    @Override
    public void setExtraHeaders(HashMap<String, String> maps) {
        // Merges rather than replaces: keys in maps overwrite stored ones and other headers stay.
        // A null map is the only way to empty the store.
        if (maps != null) {
            headers.putAll(maps);
        } else {
            headers.clear();
        }
    }

    @Override
    public UCExtension getUCExtension2() {
        if (isWebViewReady()) {
            return webView.getUCExtension();
        }
        return null;
    }

    @Override
    public HashMap<String, String> getExtraHeaders() {
        return headers;
    }

    @Override
    public String getOriginalUrl() {
        return cachedUrl;
    }

    @Override
    public void reload() {
        if (isWebViewReady()) {
            webView.reload();
        }
    }

    /**
     * Gate for every forwarded call; subclasses decide when webView may be used.
     */
    public abstract boolean isWebViewReady();

}
