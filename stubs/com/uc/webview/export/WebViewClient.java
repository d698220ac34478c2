// Stand-in for the embedded web engine SDK (not served by any registry): page-loading callbacks; the stand-in
// WebView calls these from the platform's android.webkit.WebViewClient. Defaults do what the platform's do.
package com.uc.webview.export;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.uc.webview.export.extension.RenderProcessGoneDetail;

public class WebViewClient {
    public WebViewClient() {}
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) { }
    public void onFormResubmission(WebView view, Message dontResend, Message resend) { dontResend.sendToTarget(); }
    public void onLoadResource(WebView view, String url) { }
    public void onPageCommitVisible(WebView view, String url) { }
    public void onPageFinished(WebView view, String url) { }
    public void onPageStarted(WebView view, String url, Bitmap favicon) { }
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) { }
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { }
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) { handler.cancel(); }
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) { }
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) { }
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) { handler.cancel(); }
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) { return false; }
    public void onScaleChanged(WebView view, float oldScale, float newScale) { }
    public void onUnhandledInputEvent(WebView view, InputEvent event) { }
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) { }
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) { return null; }
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) { return false; }
    public boolean shouldOverrideUrlLoading(WebView view, String url) { return false; }

    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl() == null ? null : request.getUrl().toString());
    }
}
