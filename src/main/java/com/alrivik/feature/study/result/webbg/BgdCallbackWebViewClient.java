/*
 * Web view client for the background result page. It reports load errors to the wrapper's
 * listener, cancels loads that hit certificate errors, and answers requests from local
 * interceptors before the network.
 */
package com.alrivik.feature.study.result.webbg;

import android.net.http.SslError;

import bandwidth.BandwidthManager;
import app.image3.BrivanixCacheInterceptor;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

class BgdCallbackWebViewClient extends WebViewClient {

    final BgdWebViewCallbackWrapper mCb;

    BgdCallbackWebViewClient(BgdWebViewCallbackWrapper cb) {
        mCb = cb;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (mCb.listener != null) {
            mCb.listener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (handler != null) {
            // Cancelling stops the load instead of going on past the certificate error; a null
            // handler leaves nothing to do.
            handler.cancel();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = BandwidthManager.interceptRequest(request);
        // The bandwidth interceptor is asked first, and the cache interceptor only when it returns
        // null; a null from both lets the web view fetch the request itself.
        return response != null ? response : BrivanixCacheInterceptor.interceptRequest(request);
    }
}
