/*
 * Extension client for the preview web view. It keeps the base handling of each web view event,
 * then passes the same event to the listener held by its callback wrapper when one is set.
 */
package com.alrivik.feature.study.result.webbg;

import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCClient;

class PreviewCallbackUCClient extends UCClient {

    final PreviewWebViewCallbackWrapper mCb;

    PreviewCallbackUCClient(PreviewWebViewCallbackWrapper callbackWrapper) {
        mCb = callbackWrapper;
    }

    @Override
    public void didOverscroll(int i, int i1) {
        super.didOverscroll(i, i1);
    }

    @Override
    public void onWebViewEvent(WebView webView, int eventType, Object data) {
        super.onWebViewEvent(webView, eventType, data);
        // The listener is null when setOnWebEventListener was given null, so events then get only
        // the base handling.
        if (mCb.listener != null) {
            mCb.listener.onWebViewEvent(webView, eventType, data);
        }
    }
}
