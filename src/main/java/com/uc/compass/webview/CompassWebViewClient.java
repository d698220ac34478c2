package com.uc.compass.webview;

import android.graphics.Bitmap;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.util.Map;

/**
 * The default client of a compass web view: takes every callback and changes nothing, so the
 * view's own behaviour applies (requests are loaded normally and may be intercepted, no custom
 * error page, no extra stat data). Clients that need a hook extend it and override that one.
 */
public class CompassWebViewClient implements ICompassWebView.IClient, ICompassWebView.IExtensionClient,
        ICompassWebView.IFrameClient {

    @Override
    public void onPageStarted(ICompassWebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(ICompassWebView view, String url) {
    }

    @Override
    public void onWebViewEvent(ICompassWebView view, int event, Object obj) {
    }

    @Override
    public void onProgressChanged(ICompassWebView view, int newProgress) {
    }

    @Override
    public void onReceivedTitle(ICompassWebView view, String title) {
    }

    @Override
    public void onWebViewLoading(ICompassWebView view, String url) {
    }

    /** Null: the view loads the request itself. */
    @Override
    public WebResourceResponse shouldInterceptRequest(ICompassWebView view, WebResourceRequest request) {
        return null;
    }

    @Override
    public void doUpdateVisitedHistory(ICompassWebView view, String url, boolean isReload) {
    }

    @Override
    public void onReceivedError(ICompassWebView view, int errorCode, String description, String failingUrl) {
    }

    /** Null: the view shows its own error page. */
    @Override
    public String populateErrorPage(WebView webView, String host, int errorCode, String faildingUrl) {
        return null;
    }

    @Override
    public void onReload() {
    }

    @Override
    public void didOverscroll(int deltaX, int deltaY) {
    }

    @Deprecated
    @Override
    public void checkResourceResult(WebResourceRequest request, WebResourceResponse response) {
    }

    @Override
    public void onPause(ICompassWebView webView) {
    }

    /** True: the server may intercept every request. */
    @Override
    public boolean isInterceptEnabled(ICompassWebView webView, WebResourceRequest request) {
        return true;
    }

    /** False: the view loads the url. */
    @Override
    public boolean onUrlLoading(ICompassWebView webView, WebResourceRequest request) {
        return false;
    }

    @Override
    public void onHitResource(ICompassWebView webView, String resUrl, boolean fromServer, int resType) {
    }

    /** Null: no stat data besides the view's own. */
    @Override
    public Map<String, String> getCustomStatData(String useUrl) {
        return null;
    }

    @Override
    public void onBeforeDestroy(ICompassWebView webView) {
    }

    @Override
    public void onFrameCreated(ICompassWebView webView, String frame) {
    }

    @Override
    public void onFrameDeleted(ICompassWebView webView, String frame) {
    }
}
