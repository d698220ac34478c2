package com.talvovex.home.tab.space

import android.graphics.Bitmap
import com.alrivik.feature.webwindow.webview.WebViewClientProvider
import com.alrivik.feature.webwindow.webview.WebViewEventListener
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.uc.webview.export.WebView
import com.uc.webview.export.WebViewClient

/**
 * Clients of the container's web view: a finished page sets the container's load result to true and
 * tells its load callback onSuccess; a main-frame error sets it to false and tells onError.
 */
class WebViewCallback(
    private val container: ASWebViewNewContainer,
    webViewWrapper: WebViewWrapper,
) : WebViewClientProvider(webViewWrapper) {

    override fun createWebViewClient(listener: WebViewEventListener?): WebViewClient {
        return object : WebViewClient() {
            private var failed = false

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                failed = false
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                failed = true
                container.loadResult = false
                container.callback?.onError()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // A page that failed still finishes; it keeps the false result set on the error.
                if (failed) {
                    return
                }
                container.loadResult = true
                container.callback?.onSuccess()
            }
        }
    }
}
