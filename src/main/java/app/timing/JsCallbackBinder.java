/*
 * When the result web view becomes ready, reads its JS callback id and hands it to the owning
 * node's result page, which must be a WebResultJsEventHelper; a null web view is ignored.
 */
package app.timing;

import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import share.ShareConfig2;

public final class JsCallbackBinder implements ShareConfig2 {
    public final UpdateResultDataNode owner;

    public JsCallbackBinder(UpdateResultDataNode node) {
        this.owner = node;
    }

    @Override
    public final void onWebViewReady(WebViewWrapper webView) {
        UpdateResultDataNode node = this.owner;

        if (webView != null) {
            int currentCallId = webView.getJsCallBackId();

            ((WebResultJsEventHelper) node.resultPage).setWebViewId(currentCallId);
        }
    }
}
