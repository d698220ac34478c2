package com.uc.nezha.adapter.impl;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;

import com.uc.webview.export.HttpAuthHandler;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.RenderProcessGoneDetail;

import app.task.flags.ResultHolder;

/**
 * Installed on the engine view: each page-loading callback goes to the container's listeners first
 * (a listener that sets a result answers for the page), then to the client the owner set.
 */
class DispatchWebViewClient extends WebViewClient {
    private final ClientDispatcher dispatcher;

    DispatchWebViewClient(ClientDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        dispatcher.dispatchViewEvent("onPageStarted_1", null, view, url, favicon);
        WebViewClient client = dispatcher.getWebViewClient();
        if (client != null) {
            client.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        dispatcher.dispatchViewEvent("onPageFinished_1", null, view, url);
        WebViewClient client = dispatcher.getWebViewClient();
        if (client != null) {
            client.onPageFinished(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        ResultHolder<Boolean> result = new ResultHolder<>();
        dispatcher.dispatchViewEvent("shouldOverrideUrlLoading_1_1", result, view, url);
        if (Boolean.TRUE.equals(result.getValue())) {
            return true;
        }
        WebViewClient client = dispatcher.getWebViewClient();
        return client != null && client.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        ResultHolder<Boolean> result = new ResultHolder<>();
        dispatcher.dispatchViewEvent("shouldOverrideUrlLoading_1_2", result, view, request);
        if (Boolean.TRUE.equals(result.getValue())) {
            return true;
        }
        WebViewClient client = dispatcher.getWebViewClient();
        return client != null && client.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        ResultHolder<WebResourceResponse> result = new ResultHolder<>();
        dispatcher.dispatchViewEvent("shouldInterceptRequest_1_2", result, view, request);
        if (result.getValue() != null) {
            return result.getValue();
        }
        WebViewClient client = dispatcher.getWebViewClient();
        return client != null ? client.shouldInterceptRequest(view, request) : null;
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        ResultHolder<Boolean> result = new ResultHolder<>();
        dispatcher.dispatchViewEvent("onRenderProcessGone_1", result, view, detail);
        if (Boolean.TRUE.equals(result.getValue())) {
            return true;
        }
        WebViewClient client = dispatcher.getWebViewClient();
        return client != null && client.onRenderProcessGone(view, detail);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        dispatcher.dispatchViewEvent("onReceivedError_1_2", null, view, request, error);
        WebViewClient client = dispatcher.getWebViewClient();
        if (client != null) {
            client.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        dispatcher.dispatchViewEvent("onReceivedError_1_1", null, view, errorCode, description, failingUrl);
        WebViewClient client = dispatcher.getWebViewClient();
        if (client != null) {
            client.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        dispatcher.dispatchViewEvent("onReceivedHttpError_1", null, view, request, errorResponse);
        WebViewClient client = dispatcher.getWebViewClient();
        if (client != null) {
            client.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        dispatcher.dispatchViewEvent("onReceivedSslError_1", null, view, handler, error);
        WebViewClient client = dispatcher.getWebViewClient();
        if (client != null) {
            client.onReceivedSslError(view, handler, error);
        } else {
            handler.cancel();
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        WebViewClient client = dispatcher.getWebViewClient();
        if (client != null) {
            client.onReceivedHttpAuthRequest(view, handler, host, realm);
        } else {
            handler.cancel();
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        dispatcher.dispatchViewEvent("onLoadResource_1", null, view, url);
        WebViewClient client = dispatcher.getWebViewClient();
        if (client != null) {
            client.onLoadResource(view, url);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        WebViewClient client = dispatcher.getWebViewClient();
        if (client != null) {
            client.onPageCommitVisible(view, url);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        dispatcher.dispatchViewEvent("doUpdateVisitedHistory_1", null, view, url, isReload);
        WebViewClient client = dispatcher.getWebViewClient();
        if (client != null) {
            client.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        WebViewClient client = dispatcher.getWebViewClient();
        if (client != null) {
            client.onScaleChanged(view, oldScale, newScale);
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        WebViewClient client = dispatcher.getWebViewClient();
        return client != null && client.shouldOverrideKeyEvent(view, event);
    }
}
