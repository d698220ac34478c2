/*
 * Creates Compass web views through a lazily built WebViewManager2 and runs one-time setup once
 * the underlying browser view exists. createWebView trims the shared plugin list by config, stores
 * the keyboard listener for configureWebView, then obtains the view with a callback. Setup can
 * start from two places: onWebViewInitFinished, or directly after prepareWebView when the browser
 * view is already there. initDone lets whichever of them comes first run configureWebView and
 * onCoreReady; the other then does nothing.
 */
package com.alrivik.feature.aichat

import android.content.Context
import android.graphics.Color
import app.context2.Logger2
import app.functions.BooleanCallback
import com.uc.compass.export.view.ICompassWebView
import com.uc.nezha.plugin.fastscroll.FastScrollPlugin
import com.uc.webview.export.WebView
import com.uc.webview.export.extension.ISoftKeyboardListener
import com.alrivik.chat.trace.ChatTraceLogger
import com.alrivik.chat.web.WebViewConfig
import com.alrivik.feature.compass.adapter.CompassWebView
import com.alrivik.feature.webwindow.nezha.plugin.QKThemePlugin
import com.alrivik.feature.webwindow.webview.WebViewImpl
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.alrivik.main.AppPluginRegistry
import app.delegate2.CompassWebViewFactory as WebViewFactoryDelegate
import java.util.concurrent.atomic.AtomicBoolean
import compass.WebViewManager2

class CompassWebViewFactory : WebViewFactoryDelegate {

    private val webViewManager: Lazy<WebViewManager2> = lazy {
        WebViewManager2()
    }
    // 保证 WebView 的初始化配置与 onCoreReady 回调只执行一次
    private val initDone = AtomicBoolean(false)
    /**
     * Set by createWebView and read by configureWebView; null means no keyboard listener is
     * attached.
     */
    private var softKeyboardListener: ISoftKeyboardListener? = null

    /**
     * Applies fixed view settings: scroll bars off, transparent backgrounds, and night mode and
     * mask off only when theme change is disabled in config.
     */
    private fun configureWebView(webViewWrapper: WebViewWrapper?, config: WebViewConfig) {
        ChatTraceLogger.info("ChatCompass", "do init WebView")
        webViewWrapper?.webViewSetting?.setEnabled(false)
        webViewWrapper?.setVerticalScrollBarEnabled(false)
        webViewWrapper?.setHorizontalScrollBarEnabled(false)
        webViewWrapper?.setBackgroundColor(Color.TRANSPARENT)
        webViewWrapper?.setCoreViewBackgroundColor(Color.TRANSPARENT)
        if (!config.enableThemeChange) {
            webViewWrapper?.setEnableNightMode(false)
            webViewWrapper?.setEnableNightMask(false)
        }
        // The keyboard listener is attached only when both the listener and ucExtentsion are
        // present; this is the last step, so returning early skips nothing else.
        val listener = softKeyboardListener ?: return
        val ucWebView = webViewWrapper?.ucExtentsion ?: return
        ucWebView.setSoftKeyboardListener(listener)
    }

    override fun createWebView(
        context: Context,
        pageId: Int,
        config: WebViewConfig,
        url: String,
        onCoreReady: BooleanCallback<in WebView, Unit>,
        listener: ISoftKeyboardListener?,
    ): ICompassWebView {
        // The list later passed to setPluginList lacks the plugin classes whose features config
        // turns off.
        val pluginList = AppPluginRegistry.getPluginList()
        if (!config.enableThemeChange) {
            pluginList.plugins.remove(QKThemePlugin::class.java)
        }
        if (!config.enableFastScroll) {
            pluginList.plugins.remove(FastScrollPlugin::class.java)
        }
        // Stored before obtainWebView because that call's callback can lead to configureWebView
        // reading this field.
        softKeyboardListener = listener
        webViewManager.value.apply {
            setPrepareEnabled(true)
            setPluginList(pluginList)
        }
        val webView = webViewManager.value.obtainWebView(
            context,
            url,
            true,
            pageId,
            object : WebViewWrapper.WebViewCallback {
                override fun onWebViewCreated(webView: WebViewImpl) {
                    ChatTraceLogger.info("ChatCompass", "onWebViewCreated")
                }

                override fun onWebViewInitFinished(webView: WebViewWrapper) {
                    ChatTraceLogger.info("ChatCompass", "onWebViewInitFinished")
                    if (initDone.compareAndSet(false, true)) {
                        configureWebView(webView, config)
                        onCoreReady.invoke(webView.browserWebView)
                    }
                }
            }
        )
        Logger2.assertTrue(webView is CompassWebView)
        webViewManager.value.prepareWebView(context, url, true, pageId)
        if (webView is CompassWebView) {
            // takeIf passes the view on only if its browser view already exists; otherwise setup
            // waits for onWebViewInitFinished.
            val compassWebView = webView.takeIf { it.webViewWrapper.browserWebView != null }
            compassWebView?.also { cv ->
                cv.webViewWrapper?.let { wrapper ->
                    if (initDone.compareAndSet(false, true)) {
                        ChatTraceLogger.info("ChatCompass", "WebView has prepare , do init now ")
                        configureWebView(wrapper, config)
                        onCoreReady.invoke(wrapper.browserWebView)
                    }
                }
            }
        }
        // Throws if obtainWebView returned null.
        return webView!!
    }
}
