/*
 * Translates engine callbacks into calls on the app's WebViewClient, always passing the exported
 * WebView given at construction instead of the engine view, and rebuilding requests, responses and
 * errors as exported types. Most methods forward unchanged. The ones with extra work are page
 * start (a one-time init notice and URL shortening for message text), request interception (shared
 * timing and in-flight counters), error filtering to the main frame, and render process loss,
 * which falls back to a ForegroundReloadHolder when the client does not take it. The three static
 * fields are shared by every adapter instance.
 */
package com.uc.sdk_glue.webkit;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.uc.aosp.android.webkit.WebResourceResponse;
import com.uc.aosp.android.webkit.WebViewBase;
import com.uc.aosp.android.webkit.WebViewClientBase;
import com.uc.webkit.impl.ProcessStateWrapper;
import com.uc.webkit.impl.ResourceErrorCore;
import com.uc.webkit.impl.ResourceRequestCore;
import com.uc.webkit.impl.SslErrorCore;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.RenderProcessGoneDetail;

import java.util.concurrent.atomic.AtomicInteger;

import org.chromium.base.d0_2;
import org.chromium.base.utils.e_2;
import com.uc.proc.ProcLog;
import com.uc.sdk_glue.extension.CoreSdkBridge;

public final class WebViewClientAdapter extends WebViewClientBase {
    /**
     * Uptime in milliseconds when the latest shouldInterceptRequest call entered the client, set
     * back to 0 when a call returns; volatile so other threads read the current value.
     */
    public static volatile long interceptStartMillis = 0;
    /**
     * Counts shouldInterceptRequest calls currently inside the client, across all instances.
     */
    public static final AtomicInteger inFlightRequests = new AtomicInteger(0);
    /**
     * Set by the first onPageStarted of any instance, so the init status notification fires only
     * once.
     */
    public static boolean loggedFirstPage = false;
    /**
     * Created the first time a render process loss is not handed to the client, then reused for
     * later losses.
     */
    public ForegroundReloadHolder renderProcessHandler;
    public final WebView webView;
    public volatile WebViewClient webViewClient;

    public WebViewClientAdapter(WebView webView2, WebViewClient webViewClient2) {
        this.webView = webView2;
        this.webViewClient = webViewClient2;
    }

    @Override
    public final void onPageStarted(WebViewBase webViewBase, String str, Bitmap bitmap) {
        if (!loggedFirstPage) {
            CoreSdkBridge.notifyInitStatus(8, true);
            loggedFirstPage = true;
        }
        String logUrl = str;
        // URLs over 512 characters are shortened only in the message text. For example, a
        // 1000-character URL appears as its first 512 characters followed by "(1000 byte)...",
        // while the client still gets the full string.
        if (str != null && str.length() > 512) {
            logUrl = new StringBuilder().append(str.substring(0, 512)).append("(").append(str.length()).append(" byte)...").toString();
        }
        d0_2.b("onPageStarted: WebView: " + webViewBase.hashCode() + ", url: " + logUrl);
        d0_2.a(str, webViewBase.hashCode(), false);
        this.webViewClient.onPageStarted(this.webView, str, bitmap);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(ResourceRequestCore resourceRequestCore) {
        // A new WebResourceRequest is built on each call from the core request's method, headers,
        // URL string, gesture, main-frame and redirect flags. The client's boolean is returned
        // as-is.
        return this.webViewClient.shouldOverrideUrlLoading(this.webView, new WebResourceRequest(resourceRequestCore.getMethod(), resourceRequestCore.getRequestHeaders(), resourceRequestCore.getUrl().toString(), resourceRequestCore.hasGesture(), resourceRequestCore.isForMainFrame(), resourceRequestCore.isRedirect()));
    }

    @Override
    public final void onPageCommitVisible(String str) {
        this.webViewClient.onPageCommitVisible(this.webView, str);
    }

    @Override
    public final void onPageFinished(WebViewBase webViewBase, String str) {
        this.webViewClient.onPageFinished(this.webView, str);
        d0_2.a("onPageFinished: WebView: " + webViewBase.hashCode());
        CoreSdkBridge.notifyPageView(str);
    }

    @Override
    public final void onLoadResource(String str) {
        this.webViewClient.onLoadResource(this.webView, str);
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(ResourceRequestCore resourceRequestCore) {
        // The timestamp and counter bracket only the client's call, so they cover time spent in
        // app code and not the conversion below.
        interceptStartMillis = SystemClock.uptimeMillis();
        inFlightRequests.getAndIncrement();
        com.uc.webview.export.WebResourceResponse shouldInterceptRequest = this.webViewClient.shouldInterceptRequest(this.webView, new WebResourceRequest(resourceRequestCore.getMethod(), resourceRequestCore.getRequestHeaders(), resourceRequestCore.getUrl().toString(), resourceRequestCore.hasGesture(), resourceRequestCore.isForMainFrame(), resourceRequestCore.isRedirect()));
        interceptStartMillis = 0;
        inFlightRequests.getAndDecrement();
        // A null client response stays null. Otherwise mime type, encoding and data are copied,
        // headers are always set, and status with reason phrase is set only when the reason phrase
        // is non-null.
        WebResourceResponse webResourceResponse = shouldInterceptRequest == null ? null : new WebResourceResponse(shouldInterceptRequest.getMimeType(), shouldInterceptRequest.getEncoding(), shouldInterceptRequest.getData());
        if (shouldInterceptRequest != null) {
            webResourceResponse.setResponseHeaders(shouldInterceptRequest.getResponseHeaders());
            if (shouldInterceptRequest.getReasonPhrase() != null) {
                webResourceResponse.setStatusCodeAndReasonPhrase(shouldInterceptRequest.getStatusCode(), shouldInterceptRequest.getReasonPhrase());
            }
        }
        return webResourceResponse;
    }

    @Override
    public final void onReceivedError(ResourceRequestCore resourceRequestCore, ResourceErrorCore resourceErrorCore) {
        // Subresource errors are dropped here; only main-frame failures reach the client.
        if (resourceRequestCore.isForMainFrame()) {
            this.webViewClient.onReceivedError(this.webView, new WebResourceRequest(resourceRequestCore.getMethod(), resourceRequestCore.getRequestHeaders(), resourceRequestCore.getUrl(), resourceRequestCore.hasGesture(), resourceRequestCore.isForMainFrame()), new WebResourceErrorAdapter(resourceErrorCore));
        }
    }

    @Override
    public final void onReceivedHttpError(ResourceRequestCore resourceRequestCore, WebResourceResponse webResourceResponse) {
        // Unlike onReceivedError, HTTP errors are passed on for every frame. The core response is
        // copied into an exported one, including status, reason phrase and headers.
        WebResourceRequest webResourceRequest = new WebResourceRequest(resourceRequestCore.getMethod(), resourceRequestCore.getRequestHeaders(), resourceRequestCore.getUrl(), resourceRequestCore.hasGesture(), resourceRequestCore.isForMainFrame());
        com.uc.webview.export.WebResourceResponse webResourceResponse2 = new com.uc.webview.export.WebResourceResponse(webResourceResponse.getMimeType(), webResourceResponse.getEncoding(), webResourceResponse.getData());
        webResourceResponse2.setStatusCodeAndReasonPhrase(webResourceResponse.getStatusCode(), webResourceResponse.getReasonPhrase());
        webResourceResponse2.setResponseHeaders(webResourceResponse.getResponseHeaders());
        this.webViewClient.onReceivedHttpError(this.webView, webResourceRequest, webResourceResponse2);
    }

    @Override
    public final void onFormResubmission(Message message, Message message2) {
        this.webViewClient.onFormResubmission(this.webView, message, message2);
    }

    @Override
    public final void doUpdateVisitedHistory(String str, boolean z) {
        this.webViewClient.doUpdateVisitedHistory(this.webView, str, z);
    }

    @Override
    public final void onReceivedSslError(SslErrorCore sslErrorCore, SslError sslError) {
        // The client gets a new SslErrorHandlerAdapter around the core error with which to make
        // its decision.
        this.webViewClient.onReceivedSslError(this.webView, new SslErrorHandlerAdapter(sslErrorCore), sslError);
    }

    @Override
    public final void onReceivedHttpAuthRequest(com.uc.webkit.impl.HttpAuthHandlerAdapter httpAuthHandlerAdapter, String str, String str2) {
        this.webViewClient.onReceivedHttpAuthRequest(this.webView, new HttpAuthHandlerAdapter(httpAuthHandlerAdapter), str, str2);
    }

    @Override
    public final boolean shouldOverrideKeyEvent(KeyEvent keyEvent) {
        return this.webViewClient.shouldOverrideKeyEvent(this.webView, keyEvent);
    }

    @Override
    public final void onUnhandledKeyEvent(WebViewBase webViewBase, KeyEvent keyEvent) {
        this.webViewClient.onUnhandledKeyEvent(this.webView, keyEvent);
    }

    @Override
    public final void onScaleChanged(float f, float f2) {
        this.webViewClient.onScaleChanged(this.webView, f, f2);
    }

    @Override
    public final void onReceivedLoginRequest(String str, String str2, String str3) {
        this.webViewClient.onReceivedLoginRequest(this.webView, str, str2, str3);
    }

    @Override
    public final boolean onRenderProcessGone(WebViewBase webViewBase, ProcessStateWrapper processStateWrapper) {
        // A null engine view is reported as handled without notifying anyone.
        if (webViewBase == null) {
            return true;
        }
        // Only defer to the client when it overrides onRenderProcessGone itself
        if (this.webViewClient == null || !e_2.a(WebViewClient.class, this.webViewClient.getClass(), "onRenderProcessGone", new Class[]{WebView.class, RenderProcessGoneDetail.class})) {
            // In this branch the holder is bound to the view whose renderer went away and true is
            // returned, so the client's onRenderProcessGone is never called.
            if (this.renderProcessHandler == null) {
                this.renderProcessHandler = new ForegroundReloadHolder();
            }
            ForegroundReloadHolder foregroundReloadHolder = this.renderProcessHandler;
            foregroundReloadHolder.bindCallback(webViewBase);
            return true;
        }
        // The crash flag and renderer priority are copied into a RenderProcessGoneDetailAdapter,
        // whose constructor takes the priority first.
        boolean onRenderProcessGone = this.webViewClient.onRenderProcessGone(this.webView, new RenderProcessGoneDetailAdapter(processStateWrapper.getRendererPriority(), processStateWrapper.didCrash()));
        // A false answer is still returned to the engine, after a warning that names the exported
        // view, the client and the engine view.
        if (!onRenderProcessGone) {
            ProcLog.WARN("sdk_glue.WebViewClientAdapter", "onRenderProcessGone not handled, mWebView: %s, mWebViewClient: %s, view: %s", this.webView, this.webViewClient, webViewBase);
            d0_2.a("fb_webview", "" + this.webView);
            d0_2.a("fb_webview_client", "" + this.webViewClient);
        }
        return onRenderProcessGone;
    }
}
