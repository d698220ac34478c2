/*
 * Web view client for the office tab page: any load error marks the page's empty view as pending
 * and shows it, and each resource request is first offered to WebResourceInterceptor.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.uc.webview.export.WebResourceError
import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebResourceResponse
import com.uc.webview.export.WebView
import com.uc.webview.export.WebViewClient
import webresource.WebResourceInterceptor

internal class OfficeTabWebViewClient(private val page: OfficeTabPage) : WebViewClient() {
    override fun onPageFinished(webView: WebView, url: String) {
        super.onPageFinished(webView, url)
    }

    override fun onReceivedError(
        webView: WebView, webResourceRequest: WebResourceRequest,
        webResourceError: WebResourceError
    ) {
        // Any received error, whatever resource it belongs to, switches the page to its empty
        // view.
        page.emptyViewPending = true
        page.showEmptyView()
    }

    override fun shouldInterceptRequest(
        webView: WebView,
        webResourceRequest: WebResourceRequest
    ): WebResourceResponse? {
        // A non-null interceptor response is served as is, and null falls back to default loading.
        val interceptRequest = WebResourceInterceptor.interceptRequest(webResourceRequest)
        return if (interceptRequest != null) {
            interceptRequest
        } else super.shouldInterceptRequest(webView, webResourceRequest)
    }
}
