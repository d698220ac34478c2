/*
 * Reacts to web view creation. Nothing happens when the implementation is created; once the
 * wrapper exists, it fixes the text zoom and asks the handler to load the content page.
 */
package com.alrivik.feature.webwindow.evmeza.copytopdf;

import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

class CopyToPdfWebViewListener implements WebViewWrapper.WebViewCallback
{
    final CopyToPdfHandler handler;
    
    CopyToPdfWebViewListener(final CopyToPdfHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public void onWebViewImplCreated(final WebViewImpl webViewImpl) {
    }
    
    @Override
    public void onWebViewWrapperCreated(final WebViewWrapper webViewWrapper) {
        // Text zoom is set to 100 percent before loading, so page text keeps its normal size.
        webViewWrapper.getBrowserWebView().getSettings().setTextZoom(100);
        CopyToPdfHandler.loadContentPage(this.handler);
    }
}
