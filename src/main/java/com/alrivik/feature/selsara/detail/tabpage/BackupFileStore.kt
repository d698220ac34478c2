/*
 * Acts as a web view callback that ignores creation and, on init, paints the wrapped browser web
 * view's background a fixed color.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.alrivik.feature.webwindow.webview.WebViewImpl
import com.alrivik.feature.webwindow.webview.WebViewWrapper

class BackupFileStore internal constructor()  : WebViewWrapper.WebViewCallback {
    override fun onWebViewCreated(webView: WebViewImpl) {}
    override fun onWebViewInit(webView: WebViewWrapper) {
        webView.browserWebView.setBackgroundColor(-0xD0C08)
    }
}
