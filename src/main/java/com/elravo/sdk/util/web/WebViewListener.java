package com.elravo.sdk.util.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Callbacks of a WebViewHost: its page, error and popup-window events, and the content size
 * report of a loaded page.
 */
public interface WebViewListener {

    void onLoadResource(WebViewHost host, String url);

    void onPageStarted(WebViewHost host, String url, Bitmap favicon);

    void onPageFinished(WebViewHost host, String url);

    void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

    /** A null return lets the WebView load the url itself. */
    WebResourceResponse shouldInterceptRequest(WebViewHost host, String url);

    boolean shouldOverrideUrlLoading(WebViewHost host, String url);

    /** Whether a popup window the page asks for is created. */
    boolean shouldCreateWindow(WebViewHost host, boolean isUserGesture);

    /** The first url of a created popup window; true cancels its navigation. */
    boolean onNewWindowRequest(WebViewHost host, boolean isUserGesture, String url);

    /** The page reported its content size (WebViewHost's content width and height). */
    void onContentLoaded(WebViewHost host);
}
