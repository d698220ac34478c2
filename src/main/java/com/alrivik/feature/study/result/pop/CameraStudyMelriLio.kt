/*
 * Hosts a camera study result page inside a white panel with rounded top corners. At construction
 * it picks exactly one web host: a bottom-bar host, a swiper host, a pre-render host or a
 * warmed-up web view. Most public methods forward to whichever host exists, checking flags or null
 * fields in a fixed order of precedence. An integer state, moved by onPageStart, onCameraError and
 * onPageDestroy, switches between a shimmering skeleton, the web view and an error panel whose tap
 * reloads the page. destroy releases and nulls the host and sets the final state, after which
 * loads, layer binding and touch checks return early.
 */
package com.alrivik.feature.study.result.pop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.feature.selsara.util.GsonHelper
import com.alrivik.feature.study.main.certificate.view.ImageTextButton
import com.alrivik.feature.study.main.util.StudyLog
import com.alrivik.feature.study.performance.ResultWebViewWarnUpManager
import com.alrivik.feature.study.result.CameraResultBuilder
import com.alrivik.feature.study.result.prerender.CameraPrerenderManager
import com.alrivik.feature.study.result.prerender.CameraWebData
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager
import com.alrivik.feature.study.result.prerender.PreRenderCallback
import com.alrivik.feature.study.result.shimmer.Shimmer
import com.alrivik.feature.study.result.shimmer.ShimmerFrameLayout
import com.alrivik.feature.study.result.webbg.CameraSwiperResultWebView
import com.alrivik.feature.study.result.webbg.ResultAndBottomBarWebView
import com.alrivik.feature.study.result.webbg.ResultBackgroundHost
import com.alrivik.feature.study.result.webbg.StudyBubbleTipsConfigData
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.alrivik.melrilio.MelriLioLayer
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.RoundRectDrawable
import com.ucweb.common.util.thread.ThreadManager
import app.callback3.ErrorReporter
import app.jssdk.ResultCallback
import org.json.JSONException
import org.json.JSONObject
import study.result.MelriLioController
import study.result.StudyBottomBarView
import app.sysinfo.DimenUtil

class CameraStudyMelriLio(context: Context?, private val preRender: Boolean, private val useResultBottomBar: Boolean) : FrameLayout((context)!!), CameraResultPopView {
    private val contentLayout: FrameLayout
    private var resultBottomBarWebView: ResultAndBottomBarWebView? = null
    // The bottom-bar host, for windows that set its back action.
    val resultPreRenderAndBottomBarWebView: ResultAndBottomBarWebView?
        get() = resultBottomBarWebView

    /**
     * Each page callback returns when the state is already its own target or 4, so repeated
     * callbacks are no-ops. Only destroy sets 4, and nothing moves the state out of it again.
     */
    private var state = 0 //1 loading;2 loaded;3 load_error;4 finish

    /**
     * Only onCameraError sets this to true, and only when a web view exists; onPageStart and
     * onPageDestroy clear it.
     */
    private var webViewReady = false
    /**
     * Fixed in init: true only when preRender is set and the prerender manager reports swiper
     * enabled.
     */
    private val useSwiper: Boolean
    private var swiperResultWebView: CameraSwiperResultWebView? = null
    private var preRenderWebView: ResultBackgroundHost? = null
    private var warmUpWebView: MelriLioController? = null
    private val errorView: ErrorView
    private val loadingView: LoadingView
    private var melriLioLayer: MelriLioLayer? = null
    private var bannerImage: ImageView? = null
    private var actionButton: ImageTextButton? = null
    /**
     * Kept so loadResult can hand it to the bottom-bar or swiper host just before loading.
     * setCropBitmap64 forwards it at once only to the bottom-bar host.
     */
    private var cropBitmap64: String? = null

    constructor(context: Context?, preRender: Boolean) : this(context, preRender, false)

    init {
        useSwiper = preRender && CameraPrerenderManager.getInstance().isSwiperEnabled
        contentLayout = FrameLayout(context)
        errorView = ErrorView(getContext())
        addView(contentLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        var layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        layoutParams.topMargin = DimenUtil.dpToPx(20.0f)
        layoutParams.bottomMargin = DimenUtil.dpToPx(20.0f)
        // The host precedence is bottom bar, then swiper, then pre-render, then warm-up. For
        // example, useResultBottomBar=true with preRender=true builds only the bottom-bar host,
        // even when swiper is enabled. The margins differ by host: 0/0 for the bottom bar, 20dp
        // top and 0 bottom for the swiper, and 20dp top and bottom for the other two.
        if (useResultBottomBar) {
            resultBottomBarWebView = ResultAndBottomBarWebView(getContext(), this)
            layoutParams.topMargin = 0
            layoutParams.bottomMargin = 0
            contentLayout.addView(resultBottomBarWebView, layoutParams)
        } else if (useSwiper) {
            swiperResultWebView = CameraSwiperResultWebView(getContext(), this)
            layoutParams.bottomMargin = 0
            contentLayout.addView(swiperResultWebView, layoutParams)
        } else if (preRender) {
            preRenderWebView = ResultBackgroundHost(context)
            contentLayout.addView(preRenderWebView!!.webViewWrapper, layoutParams)
        } else {
            // The warmed-up web view comes from a shared manager rather than being constructed
            // here; destroy hands it back through release.
            warmUpWebView = ResultWebViewWarnUpManager.getInstance()
                    .obtainWebView(getContext(), "https://search.example/api/rest?format=json")
            contentLayout.addView(warmUpWebView!!.getWebView(), layoutParams)
        }
        // Children are added in the order host, banner, error view, loading view. Later children
        // draw on top, so the loading skeleton covers both the error panel and the page.
        bannerImage = ImageView(context)
        bannerImage!!.setImageDrawable(ResourceUtil.getOriginalDrawable("result_view_banner.png"))
        layoutParams = LayoutParams(DimenUtil.dpToPx(28.0f), DimenUtil.dpToPx(4.0f))
        layoutParams.topMargin = DimenUtil.dpToPx(8.0f)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        contentLayout.addView(bannerImage, layoutParams)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        layoutParams.topMargin = DimenUtil.dpToPx(20.0f)
        layoutParams.bottomMargin = DimenUtil.dpToPx(20.0f)
        contentLayout.addView(errorView, layoutParams)
        errorView.visibility = GONE
        // The reload goes to whichever wrapper the webView getter resolves at tap time, so nothing
        // happens once the host has been released.
        errorView.setOnClickListener { view ->
            val webView = webView
            webView?.reload()
        }
        loadingView = LoadingView(getContext())
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        layoutParams.topMargin = DimenUtil.dpToPx(47.0f)
        layoutParams.leftMargin = DimenUtil.dpToPx(24.0f)
        layoutParams.rightMargin = DimenUtil.dpToPx(24.0f)
        // This hides the skeleton until the first onPageStart.
        loadingView.stopLoading()
        contentLayout.addView(loadingView.getView(), layoutParams)
        val radius = DimenUtil.dpToPx(20.0f).toFloat()
        // RoundRectShape takes x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners. Here the first four values give the two top corners a 20dp radius
        // and leave the bottom corners square.
        val shapeDrawable = ShapeDrawable(RoundRectShape(floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f), null, null))
        shapeDrawable.paint.color = Color.WHITE
        shapeDrawable.paint.isAntiAlias = true
        contentLayout.background = shapeDrawable
        errorView.applyLightTheme()
    }

    private val webView: WebViewWrapper?
        private get() {
            // If the bottom bar was requested but its host is already gone, this falls through to
            // the other branches. Those return null once their host has been released.
            if (useResultBottomBar) {
                if (resultBottomBarWebView != null) {
                    return resultBottomBarWebView!!.webView
                }
            }
            // Apart from the bottom-bar case, the constructor flags fix the branch, so a swiper
            // instance never falls back to the pre-render or warm-up host.
            if (useSwiper) {
                return swiperResultWebView?.webView
            } else if (preRender) {
                return if (preRenderWebView != null) preRenderWebView!!.webViewWrapper else null
            } else {
                return if (warmUpWebView != null) warmUpWebView!!.getWebView() else null
            }
        }

    /**
     * Enters state 1: the skeleton starts, the error panel hides and the page stays visible but
     * not ready.
     */
    override fun onPageStart() {
        if (state == 1 || state == 4) {
            return
        }
        state = 1
        loadingView.startLoading()
        errorView.visibility = GONE
        val webView = webView
        if (webView != null) {
            webView.visibility = VISIBLE
        }
        webViewReady = false
    }

    /**
     * Enters state 3: the skeleton stops, the error panel shows and the page view is hidden.
     */
    override fun onPageDestroy() {
        if (state == 3 || state == 4) {
            return
        }
        state = 3
        loadingView.stopLoading()
        errorView.visibility = VISIBLE
        val webView = webView
        webView?.visibility = GONE
        webViewReady = false
    }

    /**
     * Synchronized on this view. Each non-null host is released and then nulled, so a second call
     * finds nothing to release. State becomes 4 only when at least one host was still present.
     */
    @Synchronized
    override fun destroy() {
        if (warmUpWebView != null) {
            state = 4
            StudyLog.logInfo(TAG, "destroy pop WebView")
            warmUpWebView!!.release()
            warmUpWebView = null
        }
        if (preRenderWebView != null) {
            state = 4
            StudyLog.logInfo(TAG, "destroy pop preRenderWebView")
            preRenderWebView!!.release()
            preRenderWebView = null
        }
        if (swiperResultWebView != null) {
            state = 4
            StudyLog.logInfo(TAG, "destroy pop swiperResultWebView")
            swiperResultWebView!!.release()
            swiperResultWebView = null
        }
        if (resultBottomBarWebView != null) {
            state = 4
            StudyLog.logInfo(TAG, "destroy pop ResultPreRenderAndBottomBarWebView")
            resultBottomBarWebView!!.release()
            resultBottomBarWebView = null
        }
    }

    /**
     * Enters state 2: the skeleton and error panel hide and the page is shown. webViewReady turns
     * true only if a wrapper exists.
     */
    override fun onCameraError() {
        if (state == 2 || state == 4) {
            return
        }
        state = 2
        loadingView.stopLoading()
        errorView.visibility = GONE
        val webView = webView
        if (webView != null) {
            webView.visibility = VISIBLE
            webViewReady = true
        }
    }

    override fun onAttach() {}
    override fun onDetach() {}
    override fun onStart() {}
    /**
     * Routing follows the constructor flags rather than null checks. Only the pre-render and
     * warm-up path also skips a wrapper whose isDestroyed is true.
     */
    override fun dispatchEvent(event: String, data: JSONObject) {
        if (useResultBottomBar) {
            // On the bottom-bar path, dispatching after destroy is skipped.
            val webView = resultBottomBarWebView?.webView ?: return
            webView.sendEvent(event, data)
        } else if (useSwiper) {
            val webView = swiperResultWebView?.webView ?: return
            webView.sendEvent(event, data)
        } else {
            val webView = webView ?: return
            if (webView.isDestroyed) {
                return
            }
            webView.sendEvent(event, data)
        }
    }

    override fun handleRequest(event: String, data: JSONObject, callbackId: Int, callbackName: String, callback: ResultCallback): Boolean {
        return false
    }

    override fun getContentView(): View {
        return this
    }

    /**
     * Same effect as destroy; it takes the same lock through that call.
     */
    fun release() {
        destroy()
    }

    /**
     * Returns -1 when the host for the current flags has been released or has no wrapper;
     * otherwise it returns that host's callback id.
     */
    override fun getJSDispatcherID(): Int {
        if (useResultBottomBar) {
            return if (resultBottomBarWebView != null) resultBottomBarWebView!!.jsCallbackId else -1
        }
        if (useSwiper) {
            return if (swiperResultWebView != null) swiperResultWebView!!.jsCallbackId else -1
        }
        val webView = webView ?: return -1
        return webView.jsCallBackId
    }

    /**
     * Reflects the last state callback; see webViewReady.
     */
    override fun isWebViewReady(): Boolean {
        return webViewReady
    }

    fun resetSwiper() {
    }

    /**
     * 加载最终结果页
     *
     * @param url         url
     * @param bean        结果页面信息
     * @param callBack    PreRenderCallback
     * @param interaction 打开结果页后和结果页进行交互的接口
     */
    fun loadResult(url: String, bean: CameraWebData?, callBack: PreRenderCallback?, interaction: ResultBackgroundHost.ResultBackgroundListener?) {
        // Returns early on an empty url or after destroy. There is no warm-up branch, so a warm-up
        // instance loads only through loadPreRenderUrl. The pre-render host does not receive
        // cropBitmap64.
        if (TextUtils.isEmpty(url)) {
            return
        }
        if (state == 4) {
            return
        }
        if (resultBottomBarWebView != null) {
            resultBottomBarWebView!!.setBitmap64(cropBitmap64)
            resultBottomBarWebView!!.loadResult(url, bean, callBack, interaction)
        } else if (swiperResultWebView != null) {
            swiperResultWebView!!.setBitmap64(cropBitmap64)
            swiperResultWebView!!.loadPageWithData(url, bean, callBack, interaction)
        } else if (preRenderWebView != null) {
            preRenderWebView!!.load(url, bean, callBack, interaction)
        }
    }

    /**
     * 发送规划后地位页相关信息
     *
     * @param eventName 事件的 key
     * @param message   参数
     */
    override fun sendEvent2(eventName: String, message: Map<String, Any?>?) {
        // Routing is by which host field is non-null, in the same precedence as construction; the
        // warm-up host receives nothing here.
        if (resultBottomBarWebView != null) {
            resultBottomBarWebView!!.sendEvent2(eventName, message)
        } else if (swiperResultWebView != null) {
            swiperResultWebView!!.sendEventToWeb(eventName, message)
        } else if (preRenderWebView != null) {
            // The pre-render wrapper takes a JSONObject, so the map is copied entry by entry.
            // JSONObject.put throws for a non-finite number such as NaN; the loop then stops, the
            // error is reported, and the event is still sent with the entries copied so far.
            val params = JSONObject()
            if (message != null) {
                try {
                    for ((key, value) in message) {
                        params.put(key, value)
                    }
                } catch (e: JSONException) {
                    ErrorReporter.report("", e)
                }
            }
            preRenderWebView!!.webViewWrapper?.sendEvent(eventName, params)
        }
    }

    /**
     * 透传信息给结果页，用于结果页加载过程中信息更新
     *
     * @param eventName 事件的 key
     * @param data      参数
     */
    override fun sendMessage(eventName: String?, data: JSONObject?) {
        // Dispatches by event name. ShowBottom and HideBottom run even with null data; the other
        // handled events need non-empty data, and unknown names are ignored.
        if (TextUtils.equals(eventName, "QuestionSearchAddToMistakeSuccess")) {
            // 无需处理
        } else if (TextUtils.equals(eventName, "QuestionSearchRemoveFromMistakeSuccess")) {
            // 无需处理
        } else if (TextUtils.equals(eventName, "QuestionSearchShowBottom")) {
            if (swiperResultWebView != null) {
                // The bar mode comes from "inputBar" and defaults to 0. For example,
                // {"inputBar":1} passes 1 together with the full data, while null data passes 0
                // and null.
                swiperResultWebView!!.showBottomBar(data?.optInt("inputBar", 0) ?: 0, data)
            } else if (resultBottomBarWebView != null) {
                resultBottomBarWebView!!.createBottomBar(data?.optInt("inputBar", 0) ?: 0, data)
            }
        } else if (TextUtils.equals(eventName, "QuestionSearchHideBottom")) {
            if (swiperResultWebView != null) {
                swiperResultWebView!!.resetBottomMargin()
            } else if (resultBottomBarWebView != null) {
                resultBottomBarWebView!!.postHideBottomBar()
            }
        } else if (TextUtils.equals(eventName, "QuestionSearchShowBubbleTips")) {
            if (data == null || data.length() == 0) {
                return
            }
            // The whole payload is parsed as bubble-tips config, but only the swiper host renders
            // it.
            val gson = GsonHelper.createGson()
            val bubbleTipsData = gson.fromJson(data.toString(), StudyBubbleTipsConfigData::class.java)
            if (swiperResultWebView != null && bubbleTipsData != null) {
                swiperResultWebView!!.renderBubbleTips(bubbleTipsData)
            }
        } else if (TextUtils.equals(eventName, "QuestionSearchShowRedPoint")) {
            if (data == null || data.length() == 0) {
                return
            }
            // Nothing is shown when "positions" is absent or is not an array.
            val array = data.optJSONArray("positions")
            if (swiperResultWebView != null && array != null) {
                swiperResultWebView!!.showRedPoints(array)
            }
        } else if (TextUtils.equals(eventName, "QuestionSearchSetEnableScroll")) {
            if (data == null || data.length() == 0) {
                return
            }
            // A payload without "enableScroll" keeps scrolling on, since the default is true.
            val enableScroll = data.optBoolean("enableScroll", true)
            if (swiperResultWebView != null) {
                swiperResultWebView!!.setScrollable(enableScroll)
            }
        } else if (TextUtils.equals(eventName, "QuestionSearchPlaceHolderUpdate")) {
            if (data == null || data.length() == 0) {
                return
            }
            if (swiperResultWebView != null) {
                swiperResultWebView!!.updatePlaceHolder(data)
            } else if (resultBottomBarWebView != null) {
            }
        } else if (TextUtils.equals(eventName, "webPageRenderFinish")) {
            if (data == null || data.length() == 0) {
                return
            }
            if (swiperResultWebView != null) {
                swiperResultWebView!!.reportRenderCost(data)
            } else if (resultBottomBarWebView != null) {
                resultBottomBarWebView!!.reportWebRender(data)
            }
        }
    }

    /**
     * Acts only on the warm-up host; the other hosts load through loadResult. The wrapper is
     * prepared for the url before loadUrl, and the listener is attached after loading starts.
     */
    fun loadPreRenderUrl(url: String, eventListener: MelriLioController.MelriLioEventListener?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        if (state == 4) {
            return
        }
        if (warmUpWebView != null) {
            val wrapper = warmUpWebView!!.getWebView()
            CameraWebPreRenderManager.getInstance().prepareWrapper(wrapper, url)
            wrapper.loadUrl(url)
            warmUpWebView!!.setListener(eventListener)
        }
    }

    /**
     * Only the bottom-bar and swiper hosts take the view model.
     */
    override fun setCameraResultPageVModel(pageDataViewModel: CameraResultPopLiveData) {
        if (resultBottomBarWebView != null) {
            resultBottomBarWebView!!.setCameraResultPageVModel(pageDataViewModel)
        } else if (swiperResultWebView != null) {
            swiperResultWebView!!.setCameraResultPageVModel(pageDataViewModel)
        }
    }

    fun hideBanner() {
        if (bannerImage != null) {
            bannerImage!!.visibility = GONE
        }
    }

    /**
     * Each call builds a new button and adds it to this view rather than to contentLayout. The
     * content's top margin grows to 44dp so the 28dp-high button, right-aligned with a 16dp inset,
     * sits above the panel.
     */
    fun showActionButton(text: String?, listener: OnClickListener) {
        val contentParams = contentLayout.layoutParams as ViewGroup.MarginLayoutParams
        contentParams.topMargin = DimenUtil.dpToPx(44.0f)
        actionButton = ImageTextButton(context!!)
        actionButton!!.setText(ResourceUtil.getString(R.string.CameraStudyMelriLio_ec67a84e))
        actionButton!!.reorderChildren()
        actionButton!!.setImageDrawable(ResourceUtil.getDrawable("icon_arrow_right_white.png"))
        val imageSize = DimenUtil.dpToPx(16.0f)
        actionButton!!.setImageSize(imageSize, imageSize)
        actionButton!!.setNormalTextStyle(Color.WHITE, 12)
        actionButton!!.setGravity(Gravity.CENTER)
        actionButton!!.setPadding(DimenUtil.dpToPx(12.0f), 0, DimenUtil.dpToPx(4.0f), 0)
        actionButton!!.background = RoundRectDrawable(DimenUtil.dpToPx(8.0f), Color.parseColor("#99000000"))
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(28.0f))
        layoutParams.gravity = Gravity.RIGHT
        layoutParams.rightMargin = DimenUtil.dpToPx(16.0f)
        addView(actionButton, layoutParams)
        actionButton!!.visibility = VISIBLE
        // The caller's text, applied last, replaces the resource string set above.
        actionButton!!.setText(text)
        actionButton!!.setOnClickListener(listener)
    }

    /**
     * The layer is stored for getMelriLioLayer and forwarded to the host chosen by the same flags
     * used in init. destroy sets state 4 when it releases that host, so the guard above keeps the
     * non-null assertions from reaching a released host.
     */
    override fun setMelriLioLayer(layer: MelriLioLayer) {
        if (state == 4) {
            return
        }
        melriLioLayer = layer
        if (useResultBottomBar) {
            resultBottomBarWebView!!.setMelriLioLayer(layer)
        } else if (useSwiper) {
            swiperResultWebView!!.setMelriLioLayer(layer)
        } else if (preRender) {
            preRenderWebView!!.bindLayer(layer)
        } else {
            warmUpWebView!!.setLayer(layer)
        }
    }

    /**
     * Stored even when no bottom-bar host exists, so a later loadResult can still pass it to the
     * swiper host.
     */
    override fun setCropBitmap64(cropBitmap64: String?) {
        this.cropBitmap64 = cropBitmap64
        if (resultBottomBarWebView != null) {
            resultBottomBarWebView!!.setBitmap64(cropBitmap64)
        }
    }

    /**
     * Only the bottom-bar and swiper hosts accept the result context.
     */
    override fun setResultContext(mContext: CameraResultBuilder<*>?) {
        if (resultBottomBarWebView != null) {
            resultBottomBarWebView!!.setResultContext(mContext)
        } else if (swiperResultWebView != null) {
            swiperResultWebView!!.setResultContext(mContext)
        }
    }

    /**
     * Only the swiper host takes per-index data; the index is passed through unchanged.
     */
    override fun sendResultData(data: JSONObject?, index: Int) {
        if (swiperResultWebView != null) {
            swiperResultWebView!!.updateSwiperData(data, index)
        }
    }

    override fun onDragStarted() {
        if (state == 4) {
            return
        }
        // The getter resolves the active wrapper, so on the bottom-bar path this resets that
        // host's web view.
        val webView = webView
        if (webView != null) {
            val realWebView = webView.browserWebView
            if (realWebView != null) {
                // 开始手势移动的时候，强制将dom的滚动位置置为0。
                realWebView.scrollY = 0
            }
        }
    }

    /**
     * Returns the active page's scroll Y, for example 0 when the page is at its top, or -1 after
     * destroy or when no wrapper exists. The event itself is not read.
     */
    override fun checkTouchTarget(event: MotionEvent): Int {
        if (state == 4) {
            return -1
        }
        if (useResultBottomBar) {
            return resultBottomBarWebView!!.activeWebViewPageScrollY
        }
        if (useSwiper) {
            return swiperResultWebView!!.activeWebViewPageScrollY
        }
        val webView = webView ?: return -1
        return webView.pageScrollY
    }

    /**
     * Only the bottom-bar and swiper hosts have a bar; otherwise, and after destroy, this is null.
     */
    val bottomBar: StudyBottomBarView?
        get() {
            if (resultBottomBarWebView != null) {
                return resultBottomBarWebView!!.bottomBar
            } else if (swiperResultWebView != null) {
                return swiperResultWebView!!.bottomBar
            }
            return null
        }

    override fun getWebViewWrapper(): WebViewWrapper? {
        return webView
    }

    override fun getMelriLioLayer(): MelriLioLayer? {
        return melriLioLayer
    }

    /**
     * Only the swiper host tracks scroll state.
     */
    override fun setScrollState(scrollState: Int) {
        if (swiperResultWebView != null) {
            swiperResultWebView!!.setScrollState(scrollState)
        }
    }

    /**
     * A skeleton image inside a shimmer layout. The shimmer starts only after a posted delay, and
     * stopping cancels that pending start.
     */
    private class LoadingView(context: Context) {
        private val imageView: ImageView
        private val shimmerLayout: ShimmerFrameLayout

        init {
            shimmerLayout = ShimmerFrameLayout(context)
            val builder = Shimmer.ShimmerBuilder()
                    .setBaseAlpha(0.5f)
                    .setDuration(1000)
                    .setHighlightAlpha(1f)
                    .setRepeatMode(2)
                    .setFixedWidth(DimenUtil.dpToPx(5.0f))
                    .setIntensity(0.10f)
                    .setDropoff(0.35f)
                    .setShape(0)
            shimmerLayout.setShimmer(builder.build())
            imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            shimmerLayout.addView(imageView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }

        fun getView(): View {
            return shimmerLayout
        }

        /**
         * This is a single stored instance, so removeRunnable in stopLoading can cancel exactly
         * this pending post.
         */
        private val refreshRunnable = Runnable {
            shimmerLayout.startShimmer()
        }

        fun startLoading() {
            ThreadManager.postDelayed(2, refreshRunnable, 300)
            ResourceUtil.loadDrawableInto("result_skeleton.png", imageView)
            shimmerLayout.visibility = View.VISIBLE
        }

        fun stopLoading() {
            ThreadManager.removeRunnable(refreshRunnable)
            shimmerLayout.stopShimmer()
            shimmerLayout.visibility = View.GONE
            // Clearing the bitmap releases the skeleton image while hidden; startLoading loads it
            // again.
            imageView.setImageBitmap(null)
        }
    }

    /**
     * A white or themed panel with a 200dp-tall centered message at its top.
     */
    private class ErrorView(context: Context?) : FrameLayout((context)!!) {
        private val textView: TextView

        init {
            textView = TextView(getContext())
            val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(200.0f))
            textView.text = ResourceUtil.getString(R.string.CameraStudyMelriLio_eb452bc7)
            textView.gravity = Gravity.CENTER
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            layoutParams.gravity = Gravity.TOP
            addView(textView, layoutParams)
        }

        fun applyLightTheme() {
            textView.setTextColor(Color.BLACK)
            setBackgroundColor(Color.WHITE)
        }
    }

    companion object {
        private const val TAG = "CameraResultWindow"
    }
}
