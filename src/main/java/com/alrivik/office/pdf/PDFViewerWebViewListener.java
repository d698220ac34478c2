/*
 * Web view callback that ignores the window it is given and the wrapper event, and turns off both
 * scroll bars on each web view it is told about.
 */
package com.alrivik.office.pdf;

import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

class PDFViewerWebViewListener implements WebViewWrapper.WebViewCallback {
    PDFViewerWebViewListener(PDFViewerWindow window) {
    }

    @Override
    public void onWrapperCreated(WebViewWrapper wrapper) {
    }

    @Override
    public void onWebViewCreated(WebViewImpl webview) {
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
    }
}
