/*
 * Web view client for the preview result page. It reports load errors to the wrapper's listener,
 * cancels loads that hit certificate errors, and answers requests from the offline package store
 * or the cache before the network.
 */
package com.alrivik.feature.study.result.webbg;

import android.net.http.SslError;

import app.image3.BrivanixCacheInterceptor;
import app.webrequest.WebRequestInfo;
import com.uc.nitro.weboffline.NitroWebOffline;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

class PreviewCallbackWebViewClient extends WebViewClient {

    final PreviewWebViewCallbackWrapper mCb;

    PreviewCallbackWebViewClient(PreviewWebViewCallbackWrapper cb) {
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
        NitroWebOffline webOffline = NitroWebOffline.getInstance();
        WebRequestInfo webRequestInfo = WebRequestInfo.of(request);
        // The request is wrapped into the offline store's request-info form, and the result is
        // cast to the web view's response type.
        WebResourceResponse response = (WebResourceResponse) webOffline.interceptRequest(webRequestInfo);
        // The cache interceptor is asked only when the offline store has no answer; a null from
        // both lets the web view fetch the request itself.
        return response != null ? response : BrivanixCacheInterceptor.interceptRequest(request);
    }
}
