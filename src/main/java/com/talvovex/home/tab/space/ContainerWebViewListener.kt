/*
 * Once the wrapper is ready, sets stat options on the UC extension of the container's wrapper, but
 * only while the container is not on screen and the wrapper and its extension exist.
 */
package com.talvovex.home.tab.space

import com.alrivik.feature.webwindow.webview.WebViewImpl
import com.alrivik.feature.webwindow.webview.WebViewWrapper

class ContainerWebViewListener(private val container: ASWebViewNewContainer) : WebViewWrapper.WebViewCallback {
    override fun onWebViewCreated(webView: WebViewImpl) {
    }

    override fun onWrapperReady(webView: WebViewWrapper) {
        when {
            !container.onScreen && container.webViewWrapper != null -> {
                if (container.webViewWrapper?.browserWebView?.ucExtension != null) {
                    container.webViewWrapper!!.browserWebView.ucExtension.setStatOptions(4, null)
                }
            }
        }
    }
}
