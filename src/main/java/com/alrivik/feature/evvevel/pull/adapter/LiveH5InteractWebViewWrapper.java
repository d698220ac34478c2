/*
 * Supplies the web and UC clients for an interactive H5 page shown in a live room, passing page
 * events on to the callback held by the LiveH5InteractWebView. The WebViewClient forwards page
 * start, finish and error to that callback, lets BandwidthManager answer resource requests first,
 * and hands "ext:" URLs to ExtUrlHandler. The UCClient offers each JS command to the callback
 * before the wrapper's JS API manager, and feeds web events to a WebPerfTracker once a page URI is
 * set. onLoadUrl runs a fresh JS injection on the wrapper for every URL loaded.
 */
package com.alrivik.feature.evvevel.pull.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import bandwidth.BandwidthManager;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.webwindow.injection.WebJsInjector;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.feature.webwindow.webview.WebViewClientProvider;
import com.alrivik.feature.webwindow.webview.WebViewEventListener;

import exturl.ExtUrlHandler;

import app.evvevel.LiveRoomStats;

import stat.WebPerfTracker;

class LiveH5InteractWebViewWrapper extends WebViewClientProvider {
    final LiveH5InteractWebView interactView;

    LiveH5InteractWebViewWrapper(LiveH5InteractWebView h5InteractWebView, WebViewWrapper webViewWrapper) {
        super(webViewWrapper);
        this.interactView = h5InteractWebView;
    }

    @Override
    public WebViewClient createWebViewClient(WebViewEventListener webViewEventListener) {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String pageUrl) {
                super.onPageFinished(webView, pageUrl);
                // The callback is looked up again on each event, so one set or cleared after this
                // client was built still takes effect; with no callback the event reaches only the
                // superclass.
                if (LiveH5InteractWebView.getCallback(LiveH5InteractWebViewWrapper.this.interactView) != null) {
                    LiveH5InteractWebView.getCallback(LiveH5InteractWebViewWrapper.this.interactView).onPageFinished(LiveH5InteractWebViewWrapper.this.interactView, pageUrl);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String pageUrl, Bitmap bitmap) {
                super.onPageStarted(webView, pageUrl, bitmap);
                if (LiveH5InteractWebView.getCallback(LiveH5InteractWebViewWrapper.this.interactView) != null) {
                    LiveH5InteractWebView.getCallback(LiveH5InteractWebViewWrapper.this.interactView).onPageStarted(LiveH5InteractWebViewWrapper.this.interactView, pageUrl);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String errorText, String failingUrl) {
                super.onReceivedError(webView, errorCode, errorText, failingUrl);
                if (LiveH5InteractWebView.getCallback(LiveH5InteractWebViewWrapper.this.interactView) != null) {
                    // onPageError takes the failing URL before the code and text, an argument
                    // order that differs from this override's.
                    LiveH5InteractWebView.getCallback(LiveH5InteractWebViewWrapper.this.interactView).onPageError(LiveH5InteractWebViewWrapper.this.interactView, failingUrl, errorCode, errorText);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // A non-null response from BandwidthManager replaces the normal load; null falls
                // back to the default handling.
                WebResourceResponse interceptRequest = BandwidthManager.interceptRequest(webResourceRequest);
                return interceptRequest != null ? interceptRequest : super.shouldInterceptRequest(webView, webResourceRequest);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String targetUrl) {
                // Returns true only when the URL starts with "ext:" and the handler reports it
                // handled; an "ext:" URL the handler refuses, or any other scheme, goes to the
                // default handling.
                if (!targetUrl.startsWith("ext:") || !ExtUrlHandler.handle(webView, targetUrl)) {
                    return super.shouldOverrideUrlLoading(webView, targetUrl);
                }
                return true;
            }
        };
    }

    @Override
    public UCClient createUCClient() {
        return new UCClient() {
            // One tracker per UCClient, so each createUCClient call starts its own load
            // statistics.
            private final WebPerfTracker tracker = new WebPerfTracker("evvevel_web_interact_load_stat");

            @Override
            public String onJsCommand(String str, String str2, String[] strArr) {
                // If there is no callback or it returns false, the JsApiManager handles the
                // command and its result is returned; a command the callback consumes yields an
                // empty string.
                return (LiveH5InteractWebView.getCallback(LiveH5InteractWebViewWrapper.this.interactView) == null || !LiveH5InteractWebView.getCallback(LiveH5InteractWebViewWrapper.this.interactView).onJsCommand(str, str2, strArr)) ? LiveH5InteractWebView.getWebViewWrapper(LiveH5InteractWebViewWrapper.this.interactView).getJsApiManager().handleCommand(str, str2, strArr) : "";
            }

            @Override
            public void onWebViewEvent(WebView webView, int eventType, Object obj) {
                // Events that arrive while the page URI is null or empty are dropped and never
                // reach the tracker.
                if (!TextUtils.isEmpty(LiveH5InteractWebView.getPageUri(LiveH5InteractWebViewWrapper.this.interactView))) {
                    // For event type 14 the extras are rebuilt from the current page URI before
                    // the event is recorded, so this event and later ones carry those parameters.
                    if (eventType == 14) {
                        this.tracker.setExtras(LiveRoomStats.buildParams(LiveH5InteractWebView.getPageUri(LiveH5InteractWebViewWrapper.this.interactView)));
                    }
                    this.tracker.onEvent(eventType, obj);
                }
            }

            @Override
            public String populateErrorPage(WebView webView, String str, int i, String str2) {
                // Every error gets an empty string here, whatever the URL or code.
                return "";
            }
        };
    }

    @Override
    public void onLoadUrl(String url) {
        // A new injector is made for each load, with null as its first argument.
        new WebJsInjector().injectJs(null, LiveH5InteractWebView.getWebViewWrapper(this.interactView), url);
    }
}
