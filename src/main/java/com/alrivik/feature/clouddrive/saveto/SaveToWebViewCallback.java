/*
 * Supplies the save-to dialog's web view with its clients and script injection. It provides a
 * UCClient that feeds web view events to a WebPerfTracker and the dialog's SaveToWebViewClient. It
 * injects JS through the dialog's WebJsInjector into the dialog's wrapper.
 */
package com.alrivik.feature.clouddrive.saveto;

import stat.WebPerfTracker;

import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.webwindow.webview.WebViewClientProvider;
import com.alrivik.feature.webwindow.webview.WebViewEventListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

class SaveToWebViewCallback extends WebViewClientProvider {
    final SaveToDialog dialog;

    SaveToWebViewCallback(SaveToDialog dialog, WebViewWrapper webViewWrapper) {
        super(webViewWrapper);
        this.dialog = dialog;
    }

    @Override
    public UCClient createUCClient() {
        return new UCClient() {
            // Each created UCClient gets its own tracker under the save_to_purchase_window key.
            private final WebPerfTracker tracker = new WebPerfTracker("save_to_purchase_window");

            @Override
            public void onWebViewEvent(WebView webView, int code, Object data) {
                WebPerfTracker t = tracker;
                // For event code 14, the dialog's extraParams map is attached before the event is
                // recorded, so that event carries the compass and prerender flags.
                if (code == 14) {
                    t.setExtras(SaveToDialog.getExtraParams(dialog));
                }
                t.onEvent(code, data);
            }
        };
    }

    @Override
    public WebViewClient createWebViewClient(WebViewEventListener listener) {
        return dialog.new SaveToWebViewClient(null);
    }

    @Override
    public void injectScript(String msg) {
        SaveToDialog dialog = this.dialog;
        SaveToDialog.getInjection(dialog).injectJs(null, SaveToDialog.getWebViewWrapper(dialog), msg);
    }
}
