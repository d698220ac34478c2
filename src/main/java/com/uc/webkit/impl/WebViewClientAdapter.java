/*
 * Adapts engine client callbacks to a ClientHandler held in the mutable callback field, which
 * starts as CardDataSetting.DEFAULT_CLIENT. The error, URL override and HTTP error callbacks wrap
 * the engine objects in WebResourceRequestAdapter, WebResourceErrorAdapter or WebResourceResponse,
 * log through KLogImpl and forward them; each is bracketed by TraceEvent begin and end in a
 * finally block, so the trace closes even when the handler throws. Renderer callbacks only log,
 * and the safe browsing callback answers without consulting the handler.
 */
package com.uc.webkit.impl;

import android.content.Context;
import android.os.Looper;

import com.uc.aosp.android.webkit.WebResourceResponse;

import org.chromium.android_webview.AwRenderProcess;
import org.chromium.base.Callback;
import org.chromium.base.KLogImpl;
import org.chromium.base.TraceEvent;
import org.chromium.components.embedder_support.util.WebResourceResponseInfo;

public abstract class WebViewClientAdapter extends org.chromium.android_webview.x1_2 {
    /**
     * Not final, so it can be swapped after construction; replacing it with another handler is
     * what makes d() return true.
     */
    public com.uc.aosp.android.webkit.ClientHandler callback = CardDataSetting.DEFAULT_CLIENT;
    public final Context context;
    public final com.uc.aosp.android.webkit.WebViewHost webView;
    public final com.uc.aosp.android.webkit.WebViewDelegate delegate;

    public WebViewClientAdapter(Context context, com.uc.aosp.android.webkit.WebViewHost webView, com.uc.aosp.android.webkit.WebViewDelegate delegate) {
        // Looper.myLooper() returns the calling thread's looper, or null on a thread without one,
        // so the thread that builds the adapter decides the looper handed to the base class.
        super(Looper.myLooper());
        // Null checks run in the order webView, delegate, context, so with several nulls the
        // exception names the first; fields are assigned only when all three are present.
        if (webView == null) {
            throw new IllegalArgumentException("webView can't be null.");
        } else if (delegate == null) {
            throw new IllegalArgumentException("delegate can't be null.");
        } else if (context != null) {
            this.webView = webView;
            this.delegate = delegate;
            this.context = context;
        } else {
            throw new IllegalArgumentException("context can't be null.");
        }
    }

    @Override
    public final void a(org.chromium.android_webview.v1_2 request, org.chromium.android_webview.u1_2 error) {
        try {
            TraceEvent.begin("WebViewContentsClientAdapter.onReceivedError", null);
            String description = error.b;
            // A null or empty description is replaced by the delegate's text for the numeric code
            // and written back into error.b, so both the log line and the forwarded error carry
            // it.
            if (description == null || description.isEmpty()) {
                com.uc.aosp.android.webkit.WebViewDelegate delegate = this.delegate;
                int errorCode = error.a;
                delegate.getClass();
                error.b = com.uc.aosp.android.webkit.WebViewDelegate.getErrorDescription(errorCode);
            }
            KLogImpl.a("java", 1, "WebViewCallback.onReceivedError2 error:" + error.b + ", url:" + request.a);
            this.callback.onReceivedError(new WebResourceRequestAdapter(request), new WebResourceErrorAdapter(error));
        } finally {
            TraceEvent.end("WebViewContentsClientAdapter.onReceivedError", null);
        }
    }

    @Override
    public final boolean b(org.chromium.android_webview.v1_2 request) {
        boolean result;
        try {
            TraceEvent.begin("WebViewContentsClientAdapter.shouldOverrideUrlLoading", null);
            // Wall-clock milliseconds taken around the handler call give the cost in the log; if
            // the handler throws, nothing is logged and the exception leaves after the trace ends.
            long currentTimeMillis = System.currentTimeMillis();
            result = this.callback.shouldOverrideUrlLoading(new WebResourceRequestAdapter(request));
            StringBuilder sb = new StringBuilder("WebViewCallback.shouldOverrideUrlLoading, result:");
            sb.append(result);
            sb.append(", cost:");
            sb.append(System.currentTimeMillis() - currentTimeMillis);
            sb.append(", url:");
            sb.append(request.a);
            KLogImpl.a("java", 1, sb.toString());
        } finally {
            TraceEvent.end("WebViewContentsClientAdapter.shouldOverrideUrlLoading", null);
        }
        return result;
    }

    @Override
    public final boolean d() {
        // Reference comparison: true only when callback is a different object from DEFAULT_CLIENT,
        // even if that object behaves the same.
        return this.callback != CardDataSetting.DEFAULT_CLIENT;
    }

    @Override
    public final void a(org.chromium.android_webview.v1_2 request, WebResourceResponseInfo webResourceResponseInfo) {
        try {
            TraceEvent.begin("WebViewContentsClientAdapter.onReceivedHttpError", null);
            StringBuilder sb = new StringBuilder("WebViewCallback.onReceivedHttpError error:");
            sb.append(webResourceResponseInfo.getStatusCode());
            sb.append(", url:");
            sb.append(request.a);
            KLogImpl.a("java", 1, sb.toString());
            // Builds a new WebResourceResponse from the response info's status code, data, MIME
            // type, charset, reason phrase and b(), each read through its getter.
            this.callback.onReceivedHttpError(new WebResourceRequestAdapter(request), new WebResourceResponse(webResourceResponseInfo.getStatusCode(), webResourceResponseInfo.getData(), webResourceResponseInfo.getMimeType(), webResourceResponseInfo.getCharset(), webResourceResponseInfo.getReasonPhrase(), webResourceResponseInfo.b()));
        } finally {
            TraceEvent.end("WebViewContentsClientAdapter.onReceivedHttpError", null);
        }
    }

    @Override
    public final void b(Callback callback) {
        try {
            TraceEvent.begin("WebViewContentsClientAdapter.onSafeBrowsingHit", null);
            // getClass() throws NullPointerException if the handler is null; otherwise the handler
            // is not consulted and the callback gets a fresh c_2.
            this.callback.getClass();
            callback.onResult(new org.chromium.android_webview.safe_browsing.c_2());
        } finally {
            TraceEvent.end("WebViewContentsClientAdapter.onSafeBrowsingHit", null);
        }
    }

    @Override
    public final void b(AwRenderProcess awRenderProcess) {
        KLogImpl.a("java", 1, "WebViewCallback.onRendererUnresponsive");
    }

    @Override
    public final void a(AwRenderProcess awRenderProcess) {
        KLogImpl.a("java", 1, "WebViewCallback.onRendererResponsive");
    }
}
