/*
 * Builds a Compass web view for the picture-edit flow and returns it inside a
 * PicEditWebViewWrapper. createWebView fills a params map with the plugin list, the immersive
 * flag, the bridge callback id and a creation callback, then constructs CompassWebView. It then
 * reaches the inner WebViewWrapper and installs the nested request-intercepting client provider,
 * the text selection client and a long-click listener. The same bridge id goes into the params
 * map, the JS SDK invoker and the returned wrapper, so all three share one id. Resource requests
 * go first to BandwidthManager and fall back to BrivanixCacheInterceptor.
 */
package app.webview.compass

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import app.image3.BrivanixCacheInterceptor
import bandwidth.BandwidthManager
import com.uc.compass.webview.CompassWebViewClient
import com.uc.nezha.plugin.PluginList
import com.uc.nezha.plugin.fastscroll.FastScrollPlugin
import com.uc.nezha.plugin.fontsize.FontSizePlugin
import com.uc.nezha.plugin.tapscrollpage.TapScrollPagePlugin
import com.uc.nezha.plugin.useragent.UserAgentPlugin
import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebResourceResponse
import com.uc.webview.export.extension.TextSelectionExtension
import com.uc.webview.export.extension.UCClient
import com.alrivik.feature.compass.adapter.CompassWebView
import com.alrivik.feature.compass.adapter.CompassWebViewFactory as CompassWebViewCreator
import com.alrivik.feature.study.edit.CyleRioViewModel
import com.alrivik.feature.webwindow.injection.WebJsInjector
import com.alrivik.feature.webwindow.nezha.plugin.ImmersivePlugin
import com.alrivik.feature.webwindow.webview.WebViewClientProvider
import com.alrivik.feature.webwindow.webview.WebViewEventListener
import com.alrivik.feature.webwindow.webview.WebViewImpl
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import jsapi.JsSdkManager
import jsbridge.CyleRioJsSdkInvoker
import jsbridge.PicEditWebViewWrapper

object CompassWebViewFactory {
    /**
     * baseId is offset by JS_BRIDGE_MODULE_ID to form the bridge id. viewModel may be null and is
     * passed unchanged to both the invoker and the returned wrapper.
     */
    fun createWebView(baseId: Int, context: Context, viewModel: CyleRioViewModel?): PicEditWebViewWrapper {
        val pluginList = PluginList()
        pluginList.addPlugins(
            FontSizePlugin::class.java,
            FastScrollPlugin::class.java,
            UserAgentPlugin::class.java,
            TapScrollPagePlugin::class.java,
            ImmersivePlugin::class.java
        )
        val params = HashMap<String?, Any?>()
        // For example, a baseId of 5 gives 8388613. Distinct baseIds give distinct ids as long as
        // the sum does not overflow Int.
        val jsBridgeId: Int = JS_BRIDGE_MODULE_ID + baseId
        params.put("sync", false)
        params.put("IMMERSIVE", true)
        params.put("jsCallbackID", jsBridgeId)
        params.put("config", pluginList)
        params.put("backgroundColor", -1)
        // The callback receives the created wrapper and repaints its browser view with
        // WEB_VIEW_BACKGROUND_COLOR.
        params.put("onWebViewCreatedListener", CompassWebViewCreatedCallback())

        CompassWebViewCreator.getInstance()
        val compassWebView = CompassWebView(context, params)

        compassWebView.client = CompassWebViewClient()
        // The cast requires the Compass view's inner view to be a WebViewWrapper; any other type
        // throws ClassCastException here.
        val nativeWrapper = compassWebView.view as WebViewWrapper
        nativeWrapper.setWebViewCallback(CompassWebViewClientProvider(nativeWrapper))
        nativeWrapper.setTextSelectionClient(TextSelectionMenuClient())
        nativeWrapper.setLongClickListener(WebViewLongClickListener(nativeWrapper))
        // The safe call skips this step when the wrapper has no settings object.
        nativeWrapper.webViewSetting?.setEnabled(false)
        nativeWrapper.setBackgroundColor(WEB_VIEW_BACKGROUND_COLOR)

        val jsInjector = WebJsInjector()
        val jsSdkInvoker = CyleRioJsSdkInvoker(jsBridgeId, viewModel)
        // The invoker is added as a JsSdkManager listener before the wrapper is returned, and it
        // carries the same jsBridgeId as that wrapper.
        JsSdkManager.addListener(jsSdkInvoker)
        return PicEditWebViewWrapper(nativeWrapper, jsBridgeId, jsInjector, viewModel, jsSdkInvoker)
    }

    /**
     * Supplies the clients the wrapper asks for. Only request interception is customised; the
     * UCClient is a plain instance.
     */
    class CompassWebViewClientProvider(wrapper: WebViewWrapper) : WebViewClientProvider(wrapper) {
        public override fun createWebViewClient(webViewPageListener: WebViewEventListener): com.uc.webview.export.WebViewClient {
            return object : com.uc.webview.export.WebViewClient() {
                public override fun shouldInterceptRequest(
                    webView: com.uc.webview.export.WebView,
                    request: WebResourceRequest
                ): WebResourceResponse? {
                    // Interceptors are tried in order and the first non-null response wins.
                    // BrivanixCacheInterceptor is consulted only when BandwidthManager returns
                    // null, and null is returned when neither has a response.
                    var response: WebResourceResponse? = BandwidthManager.interceptRequest(request)
                    if (response == null) {
                        response = BrivanixCacheInterceptor.interceptRequest(request)
                    }
                    return response
                }
            }
        }

        public override fun createUCClient(): UCClient {
            return UCClient()
        }
    }

    /**
     * Reaches the view through the params map rather than through a setter on the wrapper.
     * onWebViewImplCreated does nothing.
     */
    class CompassWebViewCreatedCallback : WebViewWrapper.WebViewCallback {
        public override fun onWebViewImplCreated(webView: WebViewImpl) {
        }

        public override fun onWebViewCreated(webView: WebViewWrapper) {
            webView.getBrowserWebView().setBackgroundColor(WEB_VIEW_BACKGROUND_COLOR)
        }
    }

    /**
     * Asks for a custom menu and hides the share item, but draws no menu of its own: position
     * updates and show requests are ignored.
     */
    class TextSelectionMenuClient : TextSelectionExtension.TextSelectionClient() {
        public override fun needCustomMenu(): Boolean {
            return true
        }

        public override fun shouldShowShareItem(): Boolean {
            return false
        }

        public override fun onUpdateMenuPosition(
            leftTopPoint: Point,
            rightBottomPoint: Point,
            leftHandleRect: Rect,
            rightHandleRect: Rect
        ) {
        }

        public override fun showSelectionMenu(show: Boolean) {
        }

        /**
         * Returns true for both share and search clicks without acting on the selected text.
         */
        public override fun onShareClicked(value: String): Boolean {
            return true
        }

        public override fun onSearchClicked(value: String): Boolean {
            return true
        }
    }

    /**
     * Added to every baseId to form the bridge id.
     */
    private const val JS_BRIDGE_MODULE_ID: Int = 8388608
    /**
     * Applied both to the wrapper directly and to the browser view in the creation callback.
     */
    private const val WEB_VIEW_BACKGROUND_COLOR: Int = -855048
}
