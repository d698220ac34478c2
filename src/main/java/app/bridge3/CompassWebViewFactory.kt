/*
 * Creates Compass web views through a lazily built WebViewManager2 and configures each one exactly
 * once when its core becomes ready. createView trims the plugin list according to the config,
 * stores the keyboard listener on the factory and sets up the manager before creating the view.
 * Configuration then runs either from the wrapper-ready callback or immediately if the core
 * already exists, and a per-view AtomicBoolean decides which path wins. configureWrapper records
 * the wrapper's jsCallBackId in a factory field, which getCoreType returns.
 */
package app.bridge3

import android.content.Context
import app.context2.Logger2
import bridge.delegates.WebViewConfig
import bridge.delegates.WebViewFactory
import app.functions.BooleanCallback
import com.uc.compass.export.view.ICompassWebView
import com.uc.nezha.plugin.fastscroll.FastScrollPlugin
import com.uc.webview.export.WebView
import com.uc.webview.export.extension.ISoftKeyboardListener
import com.alrivik.feature.compass.adapter.CompassWebView
import com.alrivik.feature.webwindow.injection.WebJsInjector
import com.alrivik.feature.webwindow.nezha.plugin.QKThemePlugin
import com.alrivik.feature.webwindow.webview.WebViewImpl
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.alrivik.main.AppPluginRegistry
import java.util.concurrent.atomic.AtomicBoolean
import compass.WebViewManager2

/**
 * Compass WebView 工厂封装 — 统一创建/配置浏览器内核
 */
class CompassWebViewFactory : WebViewFactory {

    // 内核就绪后绑定到 WebView 的软键盘监听
    private var keyboardListener: ISoftKeyboardListener? = null

    // 最近一次配置的 WebViewWrapper 的 jsCallBackId
    private var jsCallBackId: Int? = null

    /** Compass 内核管理器 */
    private val compassManager: Lazy<WebViewManager2> = lazy { DefaultConfigFactory().invoke() as WebViewManager2 }

    /** JS 注入 */
    private val jsInjector: WebJsInjector = WebJsInjector()

    override fun createView(
        context: Context,
        windowId: Int,
        config: WebViewConfig,
        url: String,
        onCoreReady: BooleanCallback<in WebView, Unit>,
        softKeyboardListener: ISoftKeyboardListener?
    ): ICompassWebView {

        // A fresh plugin list is built on every call, so removing plugins here does not affect
        // other views.
        val pluginList = AppPluginRegistry.createPluginList()

        // 每个 WebView 各自确保 onCoreReady 只触发一次
        val coreReadyFlag = AtomicBoolean(false)

        // The cast requires plugins to be an ArrayList, otherwise it throws ClassCastException.
        // The remove call deletes the element equal to the plugin's Class object.
        if (!config.isEnableThemeChange) {
            (pluginList.plugins as ArrayList<Any?>).remove(QKThemePlugin::class.java)
        }
        if (!config.isEnableFastScroll) {
            (pluginList.plugins as ArrayList<Any?>).remove(FastScrollPlugin::class.java)
        }

        // configureWrapper can run later from the callback, so it reads whatever listener is
        // stored on the factory at that moment; a later createView call replaces it.
        this.keyboardListener = softKeyboardListener

        // On first access, the lazy manager is built by invoking DefaultConfigFactory and casting
        // the result. setEnabled and pluginList are set before createWebView so that the new view
        // picks them up.
        compassManager.value.setEnabled(true)
        compassManager.value.pluginList = pluginList

        val webView = compassManager.value.createWebView(context, url, true, windowId, object : WebViewWrapper.WebViewCallback {
            override fun onWrapperReady(wrapper: WebViewWrapper) {
                // compareAndSet succeeds only for the first of this callback and the immediate
                // path below, so configuration and onCoreReady happen once per view.
                if (coreReadyFlag.compareAndSet(false, true)) {
                    configureWrapper(wrapper, config)
                    onCoreReady.invoke(wrapper.getBrowserWebView())
                }
            }

            override fun onWebViewImplReady(webViewImpl: WebViewImpl) {}
        })

        // If the view is not a CompassWebView, this is null, and both the immediate configuration
        // and the JS injection below are skipped.
        val compassWebView = webView as? CompassWebView

        Logger2.check(compassWebView is CompassWebView)

        compassManager.value.prepare(context, url, true, windowId)

        // 内核已创建完成时直接完成配置，否则由 onWrapperReady 回调处理
        compassWebView?.takeIf { it.webViewWrapper.browserWebView != null }?.let { compass ->
            val wrapper = compass.webViewWrapper
            // This is the immediate path for a core that is already created; it shares
            // coreReadyFlag with onWrapperReady.
            if (wrapper != null && coreReadyFlag.compareAndSet(false, true)) {
                configureWrapper(wrapper, config)
                onCoreReady.invoke(wrapper.browserWebView)
            }
        }

        // ── JS 注入 ────────────────────────────────────────
        compassWebView?.let { compass ->
            jsInjector.injectJs(
                null,
                compass.webViewWrapper,
                url
            )
        }
        // This throws NullPointerException if createWebView returned null; a non-Compass view is
        // still returned.
        return webView!!
    }

    /**
     * 开关设置：
     * - 隐藏滚动条
     * - 透明背景
     * - 不启用主题色功能的页面不支持夜间模式
     * - 绑定 SoftKeyboardListener
     * - 记录 jsCallBackId
     */
    private fun configureWrapper(wrapper: WebViewWrapper?, config: WebViewConfig) {
        // Every call is null-safe, so a null wrapper changes nothing except setting jsCallBackId
        // to null.
        wrapper?.webViewSetting?.setEnabled(false)
        wrapper?.setVerticalScrollBarEnabled(false)
        wrapper?.setHorizontalScrollBarEnabled(false)

        wrapper?.setBackgroundColor(0)
        wrapper?.setCoreViewBackgroundColor(0)

        if (!config.isEnableThemeChange) {
            wrapper?.setEnableNightMode(false)
            wrapper?.setEnableNightMask(false)
        }

        val listener = keyboardListener
        if (listener != null && wrapper != null) {
            wrapper.getUCExtentsion()?.setSoftKeyboardListener(listener)
        }

        jsCallBackId = wrapper?.getJsCallBackId()
    }

    /** The interface's second member; the factory answers with the last configured jsCallBackId (GUESS: the only id it keeps). */
    override fun getCoreType(): Int? = jsCallBackId
}
