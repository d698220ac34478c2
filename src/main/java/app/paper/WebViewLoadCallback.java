/*
 * Hands the ready WebView's JS callback id to the owning presenter's task queue as its request id.
 * A null WebView is ignored.
 */
package app.paper;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import share.ShareConfig2;

public final class WebViewLoadCallback implements ShareConfig2 {
    final PaperTranslatePresenter owner;

    WebViewLoadCallback(PaperTranslatePresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onWebViewReady(WebViewWrapper webView) {
        if (webView != null) {
            owner.getTaskQueue().setRequestId(webView.getJsCallBackId());
        }
    }
}
