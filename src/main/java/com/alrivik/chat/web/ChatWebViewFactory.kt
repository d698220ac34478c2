/*
 * Builds a compass web view through the delegate's provider and, as a side effect, wires a
 * JsWebControl and a WebMessageBridger to it.
 */
package com.alrivik.chat.web

import android.content.Context
import com.uc.compass.export.view.ICompassWebView
import com.uc.webview.export.WebView
import com.uc.webview.export.extension.ISoftKeyboardListener
import app.delegate2.WebDelegateHolder
import app.functions.BooleanCallback

class ChatWebViewFactory(private val windowId: Int) {

    /**
     * Both are replaced on each createWebView call; messageBridger must not be read before the
     * first call.
     */
    private lateinit var webControl: WebEventSender
    lateinit var messageBridger: WebMessageBridger

    fun createWebView(
        context: Context,
        config: WebViewConfig,
        url: String,
        onCoreReady: BooleanCallback<in WebView, Unit>,
        listener: ISoftKeyboardListener?
    ): ICompassWebView {
        val compassWrapper = WebDelegateHolder.delegate.getWebViewProvider()
        val webView =
            compassWrapper.createWebView(context, windowId, config, url, onCoreReady, listener)
        webControl = JsWebControl(webView)
        messageBridger = WebMessageBridger(windowId, config.trace, webControl)
        return webView
    }
}
