/*
 * A frame view that stacks a white top bar (back button, avatar with title, print button) above a
 * WebView built in init, with a bottom bar added later by createBottomBar. Callers set the result
 * context, view model and bitmap string, then call loadResult, which registers for EventCenter
 * events and loads the URL. The bottom bar goes into a weakly held MelriLioLayer when one is set,
 * and otherwise into this view; a drag listener shifts it to follow melriLio's position. Timing
 * values from setResultContext, loadResult and reportWebRender gather in reportParams and are sent
 * as a span by release. release must run to unregister events, detach the listener and destroy the
 * WebView.
 */
package com.alrivik.feature.study.result.webbg

import app.deepseek.trace.StudyAiSolver
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import study.result.NoOpLongClickListener
import study.result.SearchPrintClickListener
import study.result.StudyBottomBarView
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.alrivik.feature.study.result.CameraResultBuilder
import com.alrivik.feature.study.result.pop.CameraResultPopLiveData
import com.alrivik.feature.study.result.pop.CameraStudyMelriLio
import com.alrivik.feature.study.result.prerender.CameraWebData
import com.alrivik.feature.study.result.prerender.PreRenderCallback
import com.alrivik.feature.webwindow.webview.WebViewFactory
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.alrivik.melrilio.MelriLioLayer
import com.alrivik.melrilio.MelriLioTouchHandler.Threshold
import com.alrivik.melrilio.MelriLioTouchHandler.ThresholdListener
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil
import event.EventCenter
import event.EventListener2
import account.ids.ToolbarMenuIds
import java.lang.ref.WeakReference
import java.util.HashMap
import org.json.JSONObject
import renneto.RenneToKeys
import app.trace3.StudyTopicTrace
import app.context2.Logger2

/**
 * melriLio is both the banner owner hidden here and the view whose top plus translationY the drag
 * listener compares against the bottom bar.
 */
class ResultAndBottomBarWebView(
    context: Context,
    private val melriLio: CameraStudyMelriLio
) : FrameLayout(context), EventListener2 {

    companion object {
        /**
         * Reserved as the WebView's bottom margin at construction and again in createBottomBar, so
         * page content never sits under the bar.
         */
        private val BOTTOM_BAR_HEIGHT = DimenUtil.dp(76f)
        /**
         * Same value as the top bar's height and the WebView's top margin, so the two never
         * overlap.
         */
        private val TOP_BAR_HEIGHT = DimenUtil.dp(60f)
        /**
         * Zero marks loadStartTime as unset; reportWebRender only measures load cost when
         * loadStartTime is above zero.
         */
        const val DEFAULT_VALUE = 0
    }

    /**
     * When null, the back button sends QuestionSearchOpenCamera to the page instead.
     */
    private var backClickListener: (() -> Unit)? = null
    /**
     * Its tag serves as the request id for traces, and its time and subTabId feed the timing
     * reports.
     */
    @JvmField internal var resultContext: CameraResultBuilder<*>? = null
    private var cameraResultPageVModel: CameraResultPopLiveData? = null

    // 底部栏
    private var bottomBarView: StudyBottomBarView? = null
    /**
     * Filled only by setMelriLioLayer, so it must be called before createBottomBar for the bar to
     * go into the layer.
     */
    @JvmField internal var melriLioLayerRef: WeakReference<MelriLioLayer>? = null
    /**
     * Overwritten on every loadResult call.
     */
    @JvmField internal var backgroundListener: ResultBackgroundHost.ResultBackgroundListener? = null

    // Query bitmap Base64 字符串（用于底部栏标题等）
    private var bitmap64: String? = null
    /**
     * Milliseconds spent inside WebViewFactory.create alone; reported later by setResultContext.
     */
    private var webViewCreateCost: Long

    // 记录 WebView 控件开始加载网址的时间与耗时
    @JvmField internal var loadStartTime = DEFAULT_VALUE.toLong()

    /**
     * Accumulates dim_0 from setResultContext and dim_2, dim_3, indavg_1 and indavg_2 from
     * reportWebRender; release sends them as the WebPageLoad span.
     */
    @JvmField internal val reportParams: HashMap<String, String> = HashMap()

    /**
     * Kept for Glide loads and the bottom bar constructors.
     */
    private val hostContext = context
    private var avatarView: ImageView? = null
    private var titleView: TextView? = null

    val webView: WebViewWrapper

    init {
        // The banner is hidden here and again on each loadResult.
        melriLio.hideBanner()
        // 顶部栏
        val toolbarSize = DimenUtil.dp(24f)
        val topBar = RelativeLayout(context).apply {
            setBackgroundColor(Color.WHITE)
        }
        val backView = ImageView(context).apply {
            setImageResource(R.drawable.ic_deepseek_fullscreen_back)
            setOnClickListener { onBackClicked(it) }
        }
        topBar.addView(
            backView, RelativeLayout.LayoutParams(toolbarSize, toolbarSize).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
                leftMargin = DimenUtil.dp(20f)
            })
        val centerLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        avatarView = ImageView(context).apply {
            setImageResource(R.drawable.ic_avatar_ai_persona)
            // Stays hidden until the first menuId15 event with data makes it visible.
            visibility = View.GONE
        }
        titleView = TextView(context).apply {
            textSize = 16f
            setTextColor(Color.parseColor("#192338"))
            text = ResourceUtil.getString(R.string.AI_deep_lecture)
        }
        centerLayout.addView(avatarView, LinearLayout.LayoutParams(toolbarSize, toolbarSize))
        centerLayout.addView(titleView, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            leftMargin = DimenUtil.dp(6f)
        })
        topBar.addView(
            centerLayout, RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            })
        val printView = ImageView(context).apply {
            setImageResource(R.drawable.ic_deepseek_fullscreen_print)
            setOnClickListener(SearchPrintClickListener(this@ResultAndBottomBarWebView))
        }
        topBar.addView(
            printView, RelativeLayout.LayoutParams(toolbarSize, toolbarSize).apply {
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                addRule(RelativeLayout.CENTER_VERTICAL)
                rightMargin = DimenUtil.dp(20f)
            })
        addView(topBar, FrameLayout.LayoutParams(MATCH_PARENT, TOP_BAR_HEIGHT))
        // The timer covers only the factory call, not the view setup that follows.
        val webViewStartTimes = System.currentTimeMillis()
        // 中间 Web 内容
        webView = WebViewFactory.create(
            context,
            false,
            hashCode()
        )
        webViewCreateCost = System.currentTimeMillis() - webViewStartTimes
        // Margins leave room for both bars even before any bottom bar exists.
        addView(webView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
            bottomMargin = BOTTOM_BAR_HEIGHT
            topMargin = TOP_BAR_HEIGHT
        })
        webView.setCoreViewBackgroundColor(Color.TRANSPARENT)
        // Long press is turned off twice: the listener does nothing, and the setting disables it.
        webView.setLongClickListener(NoOpLongClickListener())
        webView.webViewSetting.setLongClickEnabled(false)
        webView.isVerticalScrollBarEnabled = false
        webView.setWebViewCallback(ResultWebViewClientFactory(this, webView))
    }

    val bottomBar: StudyBottomBarView?
        get() = bottomBarView

    /**
     * Reports the WebPageLoad span only when the context has a non-empty tag, choosing the trace
     * name from IS_DEEP_SEEK. Then it removes the drag listener, unregisters events, destroys the
     * WebView, detaches it from its parent and destroys the bottom bar.
     */
    fun release() {
        if (resultContext != null) {
            val requestId = resultContext!!.tag
            if (!TextUtils.isEmpty(requestId)) {
                val isDeepSeek = resultContext!!.getValue(RenneToKeys.IS_DEEP_SEEK, false)
                val traceName = if (isDeepSeek) {
                    "question_deepseek_trace"
                } else {
                    "question_fastsearch_trace"
                }
                StudyTopicTrace.reportSpanEnd(
                    "WebPageLoad",
                    requestId,
                    traceName,
                    reportParams
                )
            }
        }
        // Exceptions from listener removal are swallowed so the remaining cleanup still runs.
        try {
            // melriLioLayerRef is set only through setMelriLioLayer and may still be null
            // here.
            if (melriLioLayerRef != null && melriLioLayerRef!!.get() != null) {
                melriLioLayerRef!!.get()!!.removeStateListener(touchCallback)
            }
        } catch (_: Exception) {
        }
        EventCenter.getInstance().unregister(this)
        webView.destroy()
        val parent = webView.parent
        if (parent is ViewGroup) {
            parent.removeView(webView)
        }
        if (bottomBarView != null) {
            bottomBarView!!.onDestroy()
        }
    }

    val activeWebViewPageScrollY: Int
        get() = webView.pageScrollY

    /**
     * Does nothing without a bottom bar; posting puts the hide on the bar's message queue, after
     * work already queued there.
     */
    fun postHideBottomBar() {
        if (bottomBarView == null) {
            return
        }
        val bottomBar = bottomBarView!!.bottomBar ?: return
        bottomBar.post { hideBottomBar() }
    }

    /**
     * The steps run in order: register for events, hide the banner, call preRenderCallback.onReady
     * before any loading, store the listener, log, then record the start time and load the URL.
     */
    fun loadResult(
        url: String?,
        cameraWebData: CameraWebData?,
        preRenderCallback: PreRenderCallback?,
        backgroundListener: ResultBackgroundHost.ResultBackgroundListener?
    ) {
        EventCenter.getInstance().register(this)
        melriLio.hideBanner()
        //========  打点逻辑 start =========
        StudyAiSolver.DeepSeekTraceState
            .traceNode(true, "MelriLioHelperInit", "LoadUrl")
        //======== 打点逻辑 end ==========
        preRenderCallback?.onReady()
        this.backgroundListener = backgroundListener
        StudyAiSolver.log(
            bitmap64,
            "ResultAndBottomBarWebView",
            resultContext?.tag
        )
        //======== 打点逻辑 start =========
        StudyAiSolver.DeepSeekTraceState.traceNode(
            true,
            "bitmap2Base64",
            "RealLoadUrl"
        )
        //======== 打点逻辑 end ==========
        loadStartTime = System.currentTimeMillis()
        // loadStartTime is set just before this call, so reportWebRender measures the page load
        // from this point.
        webView.loadUrl(url)
        //======== 打点逻辑 start =========
        StudyAiSolver.DeepSeekTraceState.traceNode(
            false,
            "MelriLioHelperInit",
            "LoadUrl"
        )
        //======== 打点逻辑 end ==========
    }

    /**
     * Only menuId15 events with a Bundle are handled; the Bundle's "data" string is parsed as
     * JSON, and a JSONException from malformed text propagates out of onEvent.
     */
    override fun onEvent(id: Int, data: Any?) {
        if (id == ToolbarMenuIds.menuId15 && data is Bundle) {
            val params = data.getString("data")
            if (params != null && params.isNotEmpty()) {
                val jsonObject = JSONObject(params)
                // A missing page_title falls back to the default lecture title.
                val title = jsonObject.optString("page_title", ResourceUtil.getString(R.string.AI_deep_lecture))
                val isLoading = jsonObject.optBoolean("loading")
                val avatar = jsonObject.optString("avatar_url")
                // For example, {"page_title":"Math","loading":true} shows "Math...", while loading
                // false shows "Math".
                titleView?.text = if (isLoading) title + "..." else title
                // optString returns an empty string for a missing avatar_url, which takes the
                // default-icon branch.
                if (avatar == null || avatar.isEmpty()) {
                    avatarView?.setImageResource(R.drawable.ic_avatar_ai_persona)
                } else {
                    avatarView?.let {
                        // If the image fails to load, Glide puts the default persona icon into the
                        // avatar view.
                        Glide.with(hostContext)
                            .load(avatar)
                            .error(R.drawable.ic_avatar_ai_persona)
                            .into(it)
                    }
                }
                // The avatar is made visible after any event that carries data, whichever branch
                // set its image.
                avatarView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds the bar only once: type 1 gives BottomBarImplAIV2 with extraParams, type 0 gives
     * BottomBarImpl, and any other type leaves it null so the method returns early. Each call
     * re-applies the view model and title, reattaches the bar and posts showBottomBar.
     */
    fun createBottomBar(
        type: Int,
        extraParams: JSONObject?
    ) {
        if (bottomBarView == null) {
            // The bridge forwards bar-side calls to sendEvent2, which passes them to the page.
            val bottomBarJsPort = BottomBarJsBridge { name, params ->
                sendEvent2(
                    name,
                    params
                )
            }
            bottomBarView = when (type) {
                1 -> {
                    BottomBarImplAIV2(hostContext, bottomBarJsPort, this, extraParams)
                }
                0 -> {
                    BottomBarImpl(hostContext, bottomBarJsPort, this)
                }
                else -> {
                    null
                }
            }
            bottomBarView?.setCameraResultPageVModel(cameraResultPageVModel)
            if (resultContext != null) {
                bottomBarView?.setResultContext(resultContext!!)
            }
            if (!TextUtils.isEmpty(bitmap64)) {
                bottomBarView?.setBottomTitle(bitmap64)
            }
        }
        // Runs on every call, so a repeat call pushes the current view model and bitmap64 even
        // when nothing is new.
        bottomBarView?.setCameraResultPageVModel(cameraResultPageVModel)
        bottomBarView?.setBottomTitle(bitmap64)
        val bottomBar = bottomBarView?.bottomBar
        Logger2.logView(bottomBar)
        if (bottomBar == null) return
        // The weak reference may have been cleared, in which case the bar is added to this view
        // instead.
        val melriLioLayer = if (melriLioLayerRef != null) melriLioLayerRef!!.get() else null
        // A View can have only one parent, so the bar is detached first; addView would otherwise
        // throw IllegalStateException on a second call.
        val parent = bottomBar?.parent
        if (parent is ViewGroup) {
            parent.removeView(bottomBar)
        }
        if (melriLioLayer != null) {
            // In the layer the bar gets a fixed 100dp height; in this view it wraps its content.
            val height = DimenUtil.dp(100f)
            melriLioLayer.addView(
                bottomBar,
                FrameLayout.LayoutParams(MATCH_PARENT, height).apply {
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                }
            )
            // The drag listener is added each time the bar is placed in the layer; release removes
            // it.
            melriLioLayer.addStateListener(touchCallback)
        } else {
            addView(
                bottomBar, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                }
            )
        }
        // Reassigning layoutParams makes the margin change trigger a new layout.
        val lp = webView.layoutParams as ViewGroup.MarginLayoutParams
        lp.bottomMargin = BOTTOM_BAR_HEIGHT
        webView.layoutParams = lp
        // Posted so the bar becomes visible after the attach above is processed.
        bottomBarView?.bottomBar?.post { showBottomBar() }
    }

    /**
     * Copies params into a JSONObject, so null params send an empty object. org.json drops keys
     * put with a null value.
     */
    fun sendEvent2(name: String?, params: Map<String, Any?>?) {
        val json = JSONObject()
        if (params != null) {
            for ((key, value) in params) {
                json.put(key, value)
            }
        }
        webView.sendEvent(name, json)
    }

    /**
     * Held weakly so this view does not keep the layer alive.
     */
    fun setMelriLioLayer(melriLioLayer: MelriLioLayer) {
        melriLioLayerRef = WeakReference(melriLioLayer)
    }

    // 定制一个窗口拖拽时的回调，来控制底部bar在拖拽时出现跟随
    private val touchCallback: ThresholdListener = object : ThresholdListener {
        // Keeps the visible bar from rising above melriLio's top edge. For example, with top 200,
        // translationY 300 and bar top 400, offsetY is 100 and the bar moves down by 100. When
        // offsetY is zero or below, any existing translation is reset to 0.
        override fun onPositionChanged(
            thresholds: Array<Threshold>,
            pos: Float,
            start: Int,
            pre: Int,
            isFling: Boolean
        ) {
            if (bottomBarView == null || bottomBarView!!.bottomBar == null || bottomBarView!!.bottomBar!!.visibility != View.VISIBLE) {
                return
            }
            val topRef = melriLio.top + melriLio.translationY
            val height = bottomBarView!!.bottomBar!!.top
            if (height == 0) {
                return  // 初始值为0，说明数值还没更新
            }
            val offsetY = topRef - height
            if (offsetY > 0f) {
                bottomBarView!!.bottomBar!!.translationY = offsetY
            } else if (bottomBarView!!.bottomBar!!.translationY != 0f) {
                bottomBarView!!.bottomBar!!.translationY = 0f
            }
        }

        // Index and threshold callbacks are not needed for bar tracking.
        override fun onIndexSelected(thresholds: Array<Threshold>, pos: Float, idx: Int) {}
        override fun onThresholdReached(thresholds: Array<Threshold>, idx: Int) {}
    }
    val jsCallbackId: Int
        get() = webView.jsCallBackId

    /**
     * 设置 Query 的 bitmap 的 Base64 字符串，当前主要用于展示在底部栏。
     */
    fun setBitmap64(bp64: String?) {
        // Stored so that a bar created later by createBottomBar receives it too.
        bitmap64 = bp64
        if (bottomBarView != null) {
            bottomBarView!!.setBottomTitle(bp64)
        }
    }

    /**
     * A listener set by setOnBackClickListener replaces the default camera event.
     */
    private fun onBackClicked(view: View) {
        if (backClickListener != null) {
            backClickListener!!.invoke()
        } else {
            // 切回相机
            sendEvent2("QuestionSearchOpenCamera", null)
        }
    }

    /**
     * 显示底部栏。
     */
    private fun showBottomBar() {
        if (bottomBarView == null) {
            return
        }
        val bottomBar = bottomBarView!!.bottomBar
        bottomBar?.visibility = VISIBLE
    }

    /**
     * 隐藏底部栏。
     */
    private fun hideBottomBar() {
        if (bottomBarView == null) {
            return
        }
        val bottomBar = bottomBarView!!.bottomBar
        bottomBar?.visibility = GONE
    }

    /**
     * Stored for bars created later and forwarded now to any existing bar.
     */
    fun setCameraResultPageVModel(cameraResultPageVModel: CameraResultPopLiveData?) {
        this.cameraResultPageVModel = cameraResultPageVModel
        if (bottomBarView != null) {
            bottomBarView!!.setCameraResultPageVModel(cameraResultPageVModel)
        }
    }

    fun setOnBackClickListener(listener: () -> Unit) {
        backClickListener = listener
    }

    /**
     * dim_0 is written to reportParams even for a null context, as an empty string. The
     * WebContainerCreate span is reported only when the tag is non-empty.
     */
    fun setResultContext(ctx: CameraResultBuilder<*>?) {
        resultContext = ctx
        val subTab = ctx?.subTabId?.subTab ?: ""
        reportParams["dim_0"] = subTab
        val webViewCreateCostTmp = webViewCreateCost
        if (resultContext != null && !TextUtils.isEmpty(resultContext!!.tag)) {
            val currentSubTab = resultContext!!.subTabId?.subTab ?: ""
            val requestId = resultContext!!.tag
            val isDeepSeek = resultContext!!.getValue(RenneToKeys.IS_DEEP_SEEK, false)
            val traceName = if (isDeepSeek) {
                "question_deepseek_trace"
            } else {
                "question_fastsearch_trace"
            }
            val params: MutableMap<String, String> = HashMap()
            params["dim_0"] = currentSubTab
            // The factory cost and the elapsed time are each added only when isWithinOneHour
            // accepts them.
            if (StudyTopicTrace.isWithinOneHour(webViewCreateCostTmp)) {
                params["dim_1"] = java.lang.Long.toString(webViewCreateCostTmp)
                params["indavg_0"] = java.lang.Long.toString(webViewCreateCostTmp)
            }
            // For example, a context time 1500 ms before now gives indavg_1 "1500"; a time of zero
            // or below skips it.
            val startTime = resultContext?.time ?: 0L
            if (startTime > 0) {
                val currentTime = System.currentTimeMillis()
                val costTime = currentTime - startTime
                if (StudyTopicTrace.isWithinOneHour(costTime)) {
                    params["indavg_1"] = java.lang.Long.toString(costTime)
                }
            }
            StudyTopicTrace.reportSpanEnd(
                "WebContainerCreate",
                requestId,
                traceName,
                params
            )
        }
        // Passes the new context, even null, to an existing bar.
        bottomBarView?.setResultContext(resultContext)
    }

    /**
     * Does nothing when the context or its subTabId is missing. It sends web_content_render_cost
     * right away with time_cost (since loadStartTime), totalCost (since context time) and
     * sub_tabId, and keeps dim_2, dim_3, indavg_1 and indavg_2 in reportParams for release.
     */
    fun reportWebRender(data: JSONObject) {
        val subTabId = resultContext?.subTabId?.subTab
        if (subTabId != null) {
            val params = HashMap<String, String>()
            // For example, a load started 800 ms ago and a context time 3000 ms ago give time_cost
            // "800" and totalCost "3000".
            if (loadStartTime > 0L) {
                val costTime = System.currentTimeMillis() - loadStartTime
                if(StudyTopicTrace.isWithinOneHour(costTime)){
                    reportParams["dim_2"] = costTime.toString()
                    reportParams["indavg_1"] = costTime.toString()
                    params["time_cost"] = costTime.toString()
                }
            }
            // The page's render payload is stored as its JSON string.
            reportParams["dim_3"] = data.toString()
            val startTime = resultContext?.time ?: 0L
            if (startTime > 0L) {
                val costTime = System.currentTimeMillis() - startTime
                if(StudyTopicTrace.isWithinOneHour(costTime)){
                    params["totalCost"] = costTime.toString()
                    reportParams["indavg_2"] = costTime.toString()
                }
            }
            params["sub_tabId"] = subTabId
            StudyTopicTrace.reportStudyUt("web_content_render_cost", params)
        }
    }

    /**
     * After normal dispatch, every event asks ancestors to stop intercepting the current gesture,
     * so the page keeps receiving its scrolls and drags.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val result = super.dispatchTouchEvent(ev)
        if (parent != null) {
            // webview的事件不要被popweblayer拦截
            parent.requestDisallowInterceptTouchEvent(true)
        }
        return result
    }

    /**
     * The bar is destroyed on detach as well as in release.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (bottomBarView != null) {
            bottomBarView!!.onDestroy()
        }
    }
}
