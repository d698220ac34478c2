/*
 * Serves as the web window's share config. When the web view is ready, it gives the presenter's
 * helper the view's JS callback id; for a null wrapper it does nothing.
 */
package app.study.result;

import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import share.ShareConfig2;

public final class WebViewReadyCallback implements ShareConfig2 {
    public final WordResultPresenter presenter;

    public WebViewReadyCallback(WordResultPresenter wordResultPresenter) {
        this.presenter = wordResultPresenter;
    }

    @Override
    public final void onWebViewReady(WebViewWrapper webViewWrapper) {
        if (webViewWrapper == null) {
            this.presenter.getClass();
        } else {
            ((WebResultJsEventHelper) this.presenter.getHelper()).setWebViewId(webViewWrapper.getJsCallBackId());
        }
    }
}
