/*
 * Overlays a web page on the player controls, using a Compass web view created by the first
 * non-empty loadUrl and reused for later URLs. The page sits inside WebEventFrameLayout, which
 * decides on each press whether the page gets the gesture, based on the transparency of the pixel
 * pressed. onDestroy detaches the web view's callbacks and destroys it. getIndex identifies the
 * layer by the hash code captured at construction.
 */
package com.bririlin.scank.player.layers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import com.uc.compass.app.CompassContainer
import com.uc.compass.webview.WebViewManager
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.compass.adapter.CompassWebView
import com.alrivik.feature.webwindow.nezha.plugin.QKThemePlugin
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.alrivik.main.AppPluginRegistry
import com.ucweb.common.util.network.NetworkUtil
import component.provider.ComponentProvider
import player.controls.ControlManager
import player.controls.IndexedControl
import player.touch.ConsumeLongClickListener
import app.context2.AppContextHolder

class WebCtrlLayer(
    context: Context,
    layerManager: ControlManager,
    abilityManager: ComponentProvider
) :
    AbstractCtrlLayer(context, layerManager, abilityManager), IndexedControl {

    override val container: ViewGroup = WebEventFrameLayout(context)
    private var webView: WebViewWrapper? = null
    private val layerHash = hashCode()

    fun loadUrl(url: String?) {
        // Null or empty URLs are ignored entirely, including the log line.
        if (!TextUtils.isEmpty(url)) {
            if (webView == null) {
                val pluginConfig = AppPluginRegistry.getPluginList()
                @Suppress("UNCHECKED_CAST")
                (pluginConfig.plugins as ArrayList<Any>).remove(QKThemePlugin::class.java)
                val compassContainer = CompassContainer(AppContextHolder.getAppContext(), url)
                val props: MutableMap<String, Any> = HashMap()
                props["sync"] = false
                // Same value as layerHash, since hashCode here is the layer's own.
                props["jsCallbackID"] = hashCode()
                props["canUsePrerender"] = false
                props["config"] = pluginConfig
                val compassWebView = WebViewManager.getInstance()[AppContextHolder.getAppContext(), url, null, props] as CompassWebView
                compassContainer.setWebView(compassWebView)
                webView = compassWebView.webViewWrapper
                // The configuration below and addView are applied only if the wrapper is
                // non-null.
                if (webView != null) {
                    webView!!.setEnableNightMask(false)
                    webView!!.setCoreViewBackgroundColor(Color.TRANSPARENT)
                    webView!!.setLongClickListener(ConsumeLongClickListener())
                    webView!!.webViewSetting.setFeatureEnabled(false)
                    webView!!.setVerticalScrollBarEnabled(false)
                    webView!!.setWebViewCallback(WebCtrlLayerViewClient(webView!!, this))
                }
                webView?.let { container.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
            }
            // When offline, or after onDestroy, the wrapper is kept but nothing is loaded. Because
            // the field is never cleared, a later call never recreates a destroyed view.
            if (webView != null && NetworkUtil.isNetworkConnected() && !webView!!.isDestroyed()) {
                webView!!.loadUrl(url)
            }
            ULog.i("SKWebContainer", "loadUrl:" + NetworkUtil.isNetworkConnected())
        }
    }

    override fun onDestroy() {
        // Callbacks are cleared before destroy so the destroyed wrapper keeps no callbacks into
        // this layer.
        webView?.apply {
            setWebViewCallback(null)
            setDownloadListener(null)
            setWebViewCreatedListener(null)
            destroy()
        }
    }

    inner class WebEventFrameLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) :
        FrameLayout(context, attrs, defStyleAttr) {

        init {
            // 禁用LayoutAnimation
            layoutAnimation = null
        }

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            // Decided only on ACTION_DOWN, since that choice governs the rest of the gesture;
            // other actions use the default FrameLayout behaviour.
            if (ev.action == MotionEvent.ACTION_DOWN) {
                val x = ev.x.toInt()
                val y = ev.y.toInt()
                // 按下处的像素完全透明时拦截事件，否则交给网页处理
                var intercept = true
                if (x >= 0 && y >= 0) {
                    // Renders the children into a view-sized ARGB bitmap so the alpha of the
                    // pressed pixel can be read. A press outside that bitmap, or at a negative
                    // coordinate, leaves intercept true.
                    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    this.dispatchDraw(canvas)
                    if (x < bitmap.width && y < bitmap.height) {
                        val alpha: Int = Color.alpha(bitmap.getPixel(x, y))
                        // True for any alpha above 0: alpha 128 gives 127, so the page gets the
                        // touch, while alpha 0 gives 255 and the layout intercepts it.
                        if (255 - alpha != 255) {
                            intercept = false
                        }
                    }
                }
                return intercept
            }
            return super.onInterceptTouchEvent(ev)
        }
    }


    override fun show() = Unit

    override fun hide() = Unit

    override fun unlock() = Unit

    override fun lock() = Unit

    override fun getIndex(): Int {
        return layerHash
    }

    companion object {
        /** The layer's web view for its view client; null until the first non-empty loadUrl. */
        @JvmStatic
        fun getWebView(layer: WebCtrlLayer): WebViewWrapper? {
            return layer.webView
        }
    }
}
