/*
 * Supplies the web clients for the office tab page: a plain UCClient, a plain WebChromeClient, and
 * an OfficeTabWebViewClient bound to the page.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.uc.webview.export.WebChromeClient
import com.uc.webview.export.WebViewClient
import com.uc.webview.export.extension.UCClient
import com.alrivik.feature.webwindow.webview.WebViewClientProvider
import com.alrivik.feature.webwindow.webview.WebViewEventListener
import com.alrivik.feature.webwindow.webview.WebViewWrapper

internal class OfficeTabWebClientFactory(private val page: OfficeTabPage, wrapper: WebViewWrapper?) :
    WebViewClientProvider(wrapper) {
    public override fun createUCClient(): UCClient {
        return UCClient()
    }

    public override fun createWebChromeClient(): WebChromeClient {
        return WebChromeClient()
    }

    /**
     * The event listener argument is ignored, and the returned client reports load errors directly
     * to the page.
     */
    override fun createWebViewClient(webViewPageListener: WebViewEventListener): WebViewClient {
        return OfficeTabWebViewClient(page)
    }
}
