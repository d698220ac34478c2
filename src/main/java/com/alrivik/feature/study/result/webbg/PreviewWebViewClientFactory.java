/*
 * Supplies the web-view callbacks for the shared pre-render view that ResultBackgroundHost
 * manages. Both clients look up the host's current listener and layer reference through its static
 * accessors each time a callback fires, so a listener set later by load still receives events. The
 * UCClient forwards overscroll deltas to the bound layer and passes web-view events to the
 * listener. The WebViewClient forwards load errors, cancels on SSL errors, reports a lost render
 * process as handled, and lets two interceptors answer requests first.
 */
package com.alrivik.feature.study.result.webbg;

import android.net.http.SslError;

import app.image3.BrivanixCacheInterceptor;
import bandwidth.BandwidthManager;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.RenderProcessGoneDetail;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.webwindow.webview.WebViewClientProvider;
import com.alrivik.feature.webwindow.webview.WebViewEventListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.melrilio.MelriLioLayer;

import java.lang.ref.WeakReference;

class PreviewWebViewClientFactory extends WebViewClientProvider {
    final ResultBackgroundHost owner;

    PreviewWebViewClientFactory(ResultBackgroundHost resultBackgroundHost, WebViewWrapper webViewWrapper) {
        super(webViewWrapper);
        this.owner = resultBackgroundHost;
    }

    @Override
    public UCClient createUCClient() {
        return new UCClient() {
            @Override
            public void didOverscroll(int dx, int dy) {
                super.didOverscroll(dx, dy);
                // The reference is null until bindLayer is called, and get() returns null once the
                // layer has been collected; in either case the deltas are dropped.
                WeakReference<MelriLioLayer> weakReference = ResultBackgroundHost.getLayerRef(PreviewWebViewClientFactory.this.owner);
                if (weakReference != null) {
                    MelriLioLayer melriLioLayer =
                            weakReference.get();
                    if (melriLioLayer != null)
                        melriLioLayer.notifyVelocityChange(dx, dy);
                }
            }

            @Override
            public void onWebViewEvent(WebView webView, int event, Object data) {
                super.onWebViewEvent(webView, event, data);
                ResultBackgroundHost.ResultBackgroundListener resultBackgroundListener =
                        ResultBackgroundHost.getCallback(PreviewWebViewClientFactory.this.owner);
                if (resultBackgroundListener != null) {
                    resultBackgroundListener.onWebViewEvent(webView, event, data);
                }
            }
        };
    }

    @Override
    public WebViewClient createWebViewClient(WebViewEventListener webViewEventListener) {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                ResultBackgroundHost.ResultBackgroundListener resultBackgroundListener =
                        ResultBackgroundHost.getCallback(PreviewWebViewClientFactory.this.owner);
                if (resultBackgroundListener != null) {
                    resultBackgroundListener.onReceivedError(webView, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                           SslError sslError) {
                if (sslErrorHandler != null) {
                    // Cancels on any SSL error, so the page is not loaded past a certificate
                    // problem.
                    sslErrorHandler.cancel();
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView webView,
                                               RenderProcessGoneDetail renderProcessGoneDetail) {
                // Reports the loss as handled whenever a WebView is given, and as not handled only
                // for null.
                return webView != null;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView,
                                                              WebResourceRequest webResourceRequest) {
                // The bandwidth interceptor answers first, and the cache interceptor is asked only
                // when it returns null; if both return null, the request proceeds normally.
                WebResourceResponse response = BandwidthManager.interceptRequest(webResourceRequest);
                if (response == null) {
                    return BrivanixCacheInterceptor.interceptRequest(webResourceRequest);
                }
                return response;
            }
        };
    }
}
