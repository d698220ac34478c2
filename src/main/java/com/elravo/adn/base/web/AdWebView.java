/*
 * A WebView for ad pages that sets up JavaScript, DOM storage, caching and zoom once at
 * construction and acts as the native side of a JS SDK bridge through IJsApiInterface. Bridge
 * script goes through evaluateJs, which loads a javascript: URL instead if evaluateJavascript
 * throws. The view also records a load-error flag and, unless vertical scrolling is enabled, pins
 * the vertical offset at zero.
 */
package com.elravo.adn.base.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elravo.adn.base.web.js.jssdk.IJsApiInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class AdWebView extends WebView implements IJsApiInterface {

    private static final String DEFAULT_CALLER_URL = "";
    private boolean yScrollAble = false;
    private boolean loadError;

    public AdWebView(Context context) {
        super(context);
        init();
    }

    public AdWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void evaluateJs(String javaScript) {
        try {
            super.evaluateJavascript(javaScript, null);
        } catch (Throwable t) {
            loadUrl("javascript:" + javaScript);
        }
    }

    private void init() {
        configureSettings();
    }

    private void configureSettings() {
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses cached resources even when they have expired and goes to
        // the network only on a cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabasePath(this.getContext().getDir("", Context.MODE_PRIVATE).getPath());
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(this.getContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
    }

    @Override
    public String getCallerUrl() {
        return DEFAULT_CALLER_URL;
    }

    @Override
    public void injectJsSdkBridge(String value) {
        // The javascript: prefix also reaches evaluateJavascript, where it parses as a statement
        // label and the rest of the script still runs.
        evaluateJs("javascript:" + value);
    }

    public void onLoadError() {
        // Nothing in this class clears the flag, so once it is set, hasLoadError keeps returning
        // true for this view.
        loadError = true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // yScrollAble starts false, so by default every scroll is reset to its horizontal offset
        // with vertical offset 0, and the superclass callback is skipped.
        if (!yScrollAble) {
            scrollTo(l, 0);
        } else {
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public void sendCallback(String callbackId, int statusCode, String data, int keepCallback) {
        StringBuilder builder = new StringBuilder();
        // JSONObject.quote turns callbackId into a valid quoted literal, and the data is placed
        // inside single quotes.
        builder.append("javascript:UCShellJava.sdkCallback(").append(JSONObject.quote(callbackId)).append(",").append(statusCode).append(",'");
        try {
            // URLEncoder leaves only letters, digits and . - * _ unescaped, so the data cannot
            // close the quote; replacing + with %20 keeps spaces percent-encoded.
            builder.append(URLEncoder.encode(data, "UTF-8").replace("+", "%20"));
        } catch (UnsupportedEncodingException ignored) {
        }
        builder.append("');");
        evaluateJs(builder.toString());
    }

    @Override
    public void sendCallback(String javaScript) {
        // Unlike the other overload, the string goes straight to loadUrl without passing through
        // evaluateJs.
        this.loadUrl(javaScript);
    }

    @Override
    public void sendEvent(String eventName, JSONObject jsonObject) {
        if (jsonObject != null) {
            jsonObject.toString();
        }
    }

    public void setUa(String ua) {
        this.getSettings().setUserAgentString(ua);
    }

    public void setYScrollAble(boolean yScrollAble) {
        this.yScrollAble = yScrollAble;
    }

    public boolean hasLoadError() {
        return loadError;
    }
}
