/*
 * Dismisses the web view's listener, cast to WebPanelDialog.WebPanelDialogHolder, when one is set;
 * with no listener the click does nothing.
 */
package com.alrivik.feature.webpanel;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final WebPanelWebView webView;

    CloseClickListener(WebPanelWebView view) {
        webView = view;
    }

    @Override
    public void onClick(View v) {
        if (WebPanelWebView.getListener(webView) != null) {
            ((WebPanelDialog.WebPanelDialogHolder) WebPanelWebView.getListener(webView)).dismiss();
        }
    }
}
