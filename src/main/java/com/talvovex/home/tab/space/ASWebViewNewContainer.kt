/*
 * Loads an H5 page into a rounded frame layout through one lazily built WebViewWrapper, which is
 * either taken from a Compass container or made by WebViewFactory. loadUrl builds and configures
 * the wrapper on the first non-empty URL, and it records currentUrl so that a repeat call with the
 * same URL does nothing. reloadPage reuses that URL, and destroyWebView tears everything down so
 * that the next loadUrl starts from scratch. Detaching from the window destroys the view unless
 * shouldDestroyOnDetach is overridden to return false.
 */
package com.talvovex.home.tab.space

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.MotionEvent
import app.context2.AppContextHolder
import com.uc.compass.app.CompassContainer
import com.uc.compass.export.app.CompassContainerManager
import com.uc.compass.export.view.ICompassWebView
import com.uc.compass.webview.WebViewManager
import com.uc.nezha.plugin.fastscroll.FastScrollPlugin
import com.uc.widget.round.RoundedFrameLayout
import com.alrivik.feature.compass.CompassController
import com.alrivik.feature.compass.adapter.CompassWebView
import com.alrivik.feature.webwindow.nezha.plugin.QKThemePlugin
import com.alrivik.feature.webwindow.nezha.plugin.evmeza.EvmeZaPlugin
import com.alrivik.feature.webwindow.webview.WebViewFactory
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.alrivik.main.AppPluginRegistry
import com.alrivik.feature.webwindow.webview.WebViewDownloadListener
import org.json.JSONObject
import webview.WebViewLongClickListener
import webplugin.ExtraWebPlugin
import kotlin.math.abs

/**
 * 用WebViewWrapper加载H5
 */
open class ASWebViewNewContainer @JvmOverloads constructor(
    context: Context, private val jsCallbackId: Int
) : RoundedFrameLayout(context) {

    /**
     * Internal because ContainerWebViewListener reads it to decide whether to set stat options.
     */
    internal var webViewWrapper: WebViewWrapper? = null
    private var compassContainer: CompassContainer? = null
    private var downX = 0f
    private var downY = 0f
    private var intercepting = false
    private var currentUrl: String? = null
    /**
     * Set once a load has been issued; reloadPage uses it to choose reload over a fresh loadUrl.
     */
    private var webViewLoaded = false

    /**
     * WebView onDetachedFormWindow时是否需要销毁
     */
    open fun shouldDestroyOnDetach(): Boolean {
        return true
    }

    fun sendEvent(eventName: String, data: JSONObject) {
        webViewWrapper?.sendEvent(eventName, data)
    }


    /**
     * 加载Url
     */
    fun loadUrl(url: String?) {
        // The previous result is cleared after the same-URL check, so a skipped call keeps
        // loadResult.
        // Loading the URL already recorded is a no-op; an empty or null URL never matches.
        if (!TextUtils.isEmpty(currentUrl) && currentUrl == url) {
            return
        }
        // Pending state is reset even for an empty URL, though nothing then loads and currentUrl
        // keeps its old value.
        loadResult = null
        needReload = true
        if (!TextUtils.isEmpty(url)) {
            val u = url.toString()
            // The wrapper is built only once; later different URLs load into the same wrapper.
            if (webViewWrapper == null) {
                val pluginList = AppPluginRegistry.getPluginList()
                // The registry's plugin list is changed in place: three plugin classes are removed
                // and ExtraWebPlugin is added before the list is passed on as config.
                val pluginClasses = pluginList.plugins as ArrayList<Class<*>>
                pluginClasses.remove(QKThemePlugin::class.java)
                pluginClasses.remove(FastScrollPlugin::class.java)
                pluginClasses.remove(EvmeZaPlugin::class.java)
                pluginClasses.add(ExtraWebPlugin::class.java)
                val useCompass = CompassController.getInstance().isCompassEnabled(u)
                if (useCompass) {
                    // If the manager returns no container, a new CompassContainer is built for the
                    // same URL.
                    val container = CompassContainerManager.getInstance().createContainer(AppContextHolder.getAppContext(), u)
                    if (container != null) {
                        compassContainer = container
                    } else {
                        compassContainer = CompassContainer(AppContextHolder.getAppContext(), u)
                    }
                    val param: MutableMap<String, Any> = HashMap()
                    param["sync"] = false
                    param["jsCallbackID"] = jsCallbackId
                    param["canUsePrerender"] = true
                    param["config"] = pluginList

                    val webView: ICompassWebView = WebViewManager.getInstance().get(AppContextHolder.getAppContext(), u, null, param)
                    // The Compass web view must be a CompassWebView for this cast, and its wrapper
                    // becomes the container's wrapper.
                    compassContainer!!.setWebView(webView as CompassWebView)
                    webViewWrapper = webView.getWebViewWrapper()
                } else {
                    webViewWrapper = WebViewFactory.createWebView(
                        context,
                        false,
                        jsCallbackId,
                        pluginList
                    )
                }
                webViewWrapper?.apply {
                    setCoreViewBackgroundColor(Color.TRANSPARENT)
                    setLongClickListener(WebViewLongClickListener())
                    this.webViewSetting.setOverscrollEnabled(false)
                    this.setVerticalScrollBarEnabled(false)
                    this.setDownloadListener(WebViewDownloadListener(context, null, null))
                    this.setWebViewCreatedListener(ContainerWebViewListener(this@ASWebViewNewContainer))
                    val callback = WebViewCallback(this@ASWebViewNewContainer, webViewWrapper!!)
                    this.setWebViewCallback(callback)
                }
                // -1 is MATCH_PARENT for both width and height.
                addView(webViewWrapper, -1, -1)
            }
            // The URL is recorded before the destroyed check, so a call made while the wrapper is
            // destroyed still blocks a later call with the same URL.
            currentUrl = url
            val startTime = System.currentTimeMillis()

            if (webViewWrapper?.isDestroyed == false) {
                webViewWrapper?.loadUrl(u)
                webViewLoaded = true
            }
        }
    }

    /**
     * 重新加载Url
     */
    fun reloadPage() {
        // Does nothing more when there is no wrapper or URL, or when the wrapper is destroyed.
        loadResult = null
        needReload = true
        val webView = webViewWrapper
        val url = currentUrl
        if (webView != null && !TextUtils.isEmpty(url)) {
            if (webView.isDestroyed) {
                return
            }
            val start = System.currentTimeMillis()
            if (webViewLoaded) {
                webView.reload()
            } else {
                webView.loadUrl(url!!)
            }
        }
    }

    /**
     * 销毁Webview
     */
    fun destroyWebView() {
        // The clients are detached and the view is removed before destroy, and destroy is called
        // only if the wrapper is not already destroyed.
        webViewWrapper?.apply {
            this.browserWebView?.setWebViewClient(null)
            webViewWrapper?.browserWebView?.setWebChromeClient(null)
            this@ASWebViewNewContainer.removeView(this)
            this.removeAllViews()
            if (!this.isDestroyed) {
                this.destroy()
            }
        }
        // Cleared even when no wrapper existed, so the next loadUrl builds a new one; currentUrl
        // is cleared too, so the same URL is loaded again.
        webViewWrapper = null
        currentUrl = null

        compassContainer?.destroy()
        compassContainer = null
    }

    fun executeJs(js: String?) {
        webViewWrapper?.evaluateJs(js, null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (shouldDestroyOnDetach()) {
            destroyWebView()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // For example, a move of dx=10, dy=30 sets intercepting, which stays set until the next
        // down; down and move still return false, so the web view keeps receiving them.
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                intercepting = false
                return false
            }

            MotionEvent.ACTION_MOVE -> {
                if (abs(ev.y - downY) > abs(ev.x - downX) || intercepting) {
                    intercepting = true
                }
                return false
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * onScreen is read by ContainerWebViewListener; loadResult is cleared on every load or reload,
     * and ASHomeSpaceTabContainer reloads when it is false.
     */
    var onScreen = false
    var callback: LoadCallback? = null
    var loadResult: Boolean? = null
    private var needReload = true

    companion object {
        const val DEFAULT_STATE = 0
    }

    interface LoadCallback {
        fun onSuccess()
        fun onError()
    }
}
