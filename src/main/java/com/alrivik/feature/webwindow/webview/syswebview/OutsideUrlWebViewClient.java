/*
 * Keeps a WebView on whitelisted hosts. A navigation to any URL whose host WhiteListChecker
 * rejects is cancelled and dispatched as an OPEN_WINDOW message carrying the URL as channel.
 * Whitelisted URLs, and requests without a URL, fall through to the default handling.
 */
package com.alrivik.feature.webwindow.webview.syswebview;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.alrivik.feature.webwindow.WebWindowParams;

import message.EventDispatcher;
import message.MessageIds;

class OutsideUrlWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (request != null && request.getUrl() != null) {
            String url = request.getUrl().toString();
            if (!WhiteListChecker.WhiteListCheckerHolder.instance.isUrlInWhiteList(url)) {
                WebWindowParams params = new WebWindowParams();
                params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
                params.progressStyle = 1;
                params.channel = url;
                EventDispatcher.getInstance().dispatch(MessageIds.OPEN_WINDOW, 0, 0, params);
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, request);
    }
}
