/*
 * Base container view for a study result page. It holds a web view that is created on the first
 * loadUrl, shown under an optional banner handle, with a load-state layout drawn over it. loadUrl
 * records timing, pushes the app-state pairs into ExpiringCache2, shows the loading state, and
 * then either starts or waits for a coroutine that calls the subclass's initWebView before
 * loading. Page callbacks reach the open notify and handle methods. These switch the state layout,
 * collect trace values in mTraceParam and forward to an optional WebViewEventCallback. ON_CREATE
 * registers with the cache, and ON_DESTROY cancels the scope, reports the load span, removes the
 * cached keys and destroys the web view.
 */
package com.alrivik.feature.study.result.study.framework.webview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.state.ExpiringCache2
import com.uc.webview.export.WebView
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.result.study.framework.webview.stateview.WebViewLoadState
import com.alrivik.feature.study.result.study.framework.webview.stateview.WebViewStateLayout
import com.alrivik.feature.study.result.study.framework.window.AbsStudyResultPresenter
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.alrivik.melrilio.PopViewContent
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import logging.LogLevel
import app.logging2.UcLogger
import org.json.JSONObject
import app.camera.stat2.ResultEventTracker
import app.sysinfo.DimenUtil
import app.trace3.StudyTopicTrace
import dimen.dp as safeInt
import studyresult.webview.ResultWebViewCallback
import webcallback.WebViewEventCallback

abstract class AbsStudyResultWebView(
    context: Context,
    protected val presenter: AbsStudyResultPresenter<*>
) : FrameLayout(context), LifecycleObserver, ExpiringCache2.AccessListener, PopViewContent {

    /**
     * Wall-clock start of the latest loadUrl; the first-screen time and the webPageRenderFinish
     * time are both measured from it.
     */
    private var loadStartTime = 0L

    /// <appStateKey,appStateValue>
    private val appStateConfig = HashMap<String, String>()

    /**
     * Runs on the main thread; SupervisorJob keeps one failed child from cancelling the others.
     * The scope is cancelled in onDestroy, so no pending launch outlives this view.
     */
    protected val mScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Coroutine that creates the web view on the first loadUrl; while it is active, later calls
     * join it instead of starting a second init.
     */
    private var mInitJob: Job? = null

    /**
     * Nothing in this class assigns it; onDestroy clears its result view and drops the reference.
     */
    protected var mDefaultWebViewCallback: ResultWebViewCallback? = null

    /**
     * Marked at each loadUrl and fed the key/value pairs of ar.onResultContentShow events.
     */
    private val performanceTracker = ResultEventTracker()

    /**
     * Optional listener that receives every page and web view callback this class forwards.
     */
    private var webViewEventCallback: WebViewEventCallback? = null

    /**
     * Fills the view, offset 20dp from the top when rounded corners are enabled.
     */
    protected var mWebViewContainer: FrameLayout = FrameLayout(context)
    /**
     * Added after the container, so it draws on top of it while it shows the loading, success or
     * error state.
     */
    private val stateLayout: WebViewStateLayout =
        WebViewStateLayout(context, presenter)
    private val bannerView = ImageView(context)

    /**
     * Null until the init coroutine returns from initWebView, and null again after onDestroy.
     */
    protected var mWebView: WebViewWrapper? = null

    open fun getWebView(): WebViewWrapper? {
        return mWebView
    }

    /**
     * The default returns null, so no web view is created and every load becomes a no-op. It runs
     * in mScope on the main dispatcher.
     */
    protected open suspend fun initWebView(payload: ConditionResult?): WebViewWrapper? {
        return null
    }

    /**
     * Trace values for the WebPageLoad span reported in onDestroy: indavg_0 is the first-screen
     * time, indavg_1 the render time, dim_3 the render event data and dim_0 the sub-tab id.
     */
    protected val mTraceParam = HashMap<String, String>()

    init {

        // Background: rounded top corners unless disabled by the presenter
        val roundCorner =
            (presenter.getExtra("bgRoundCorner") as? Boolean) ?: true
        // The extra defaults to true when it is absent or not a Boolean.
        if (roundCorner) {
            // Uses a 20dp radius; the first four array entries are the top-left and top-right x/y
            // radii, and the last four keep the bottom corners square.
            val radius = DimenUtil.dpToPx(20f).toFloat()
            background = ShapeDrawable(
                RoundRectShape(
                    floatArrayOf(
                        radius,
                        radius,
                        radius,
                        radius,
                        0f,
                        0f,
                        0f,
                        0f
                    ),
                    null,
                    null
                )
            ).apply {
                paint.color = Color.WHITE
                paint.isAntiAlias = true
            }
        } else {
            setBackgroundColor(Color.WHITE)
        }

        // Same defaulting as bgRoundCorner: an absent or non-Boolean extra means the banner is
        // shown.
        val showBanner = (presenter.getExtra("showBanner") as? Boolean) ?: true
        if (showBanner) {
            bannerView.setImageDrawable(ResourceUtil.getDrawable("result_view_banner.png"))
            // A centered 28x4dp handle image placed 8dp from the top.
            addView(bannerView, LayoutParams(DimenUtil.dpToPx(28f), DimenUtil.dpToPx( 4f)).apply {
                topMargin = DimenUtil.dpToPx(8f)
                gravity = Gravity.CENTER_HORIZONTAL
            })
        }

        // The 20dp top margin keeps content clear of the rounded corners and the banner, which
        // ends at 12dp (8dp margin plus 4dp height).
        addView(mWebViewContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                if (roundCorner) {
                    topMargin = 20.safeInt()
                }
            })

        addView(stateLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                if (roundCorner) {
                    topMargin = 20.safeInt()
                }
            })
    }

    open fun getJsCallbackId(): Int {
        return mJsCallbackId
    }

    abstract val mJsCallbackId: Int

    /**
     * Session tag from the presenter's result context; it is used as the trace id in app state and
     * in span reports.
     */
    protected fun getSessionId(): String? {
        return presenter.resultContext.tag
    }

    /**
     * Skips loading when the payload params carry notLoadUrl equal to true; it also does nothing
     * while mWebView is null.
     */
    private fun loadUrlIfAllowed(url: String, payload: ConditionResult?) {
        if (payload?.params?.get("notLoadUrl") == true) {
            return
        }
        mWebView?.loadUrl(url)
    }

    /**
     * Each call resets timing, sets the state layout to LOADING and rewrites every appStateConfig
     * pair into the shared cache before choosing how to load. traceId is stored as an empty string
     * when there is no session tag.
     */
    open fun loadUrl(url: String, param: ConditionResult?) {
        loadStartTime = System.currentTimeMillis()
        performanceTracker.markStart()
        stateLayout.switchState(WebViewLoadState.LOADING)
        this.appStateConfig.put(
            "traceId",
            getSessionId() ?: ""
        )
        for (entry in this.appStateConfig.entries) {
           ExpiringCache2.getInstance().put(entry.key, entry.value)
        }

        UcLogger.log(LogLevel.INFO, "AbsStudyResultWebView", "loadUrl called")
        // First load creates the web view asynchronously; a second loadUrl before the coroutine
        // finishes waits for that init and then loads its own URL.
        val pendingInit = mInitJob
        // If the init job finished without producing a web view because initWebView returned null,
        // the next call takes the second branch and tries initWebView again.
        if (mWebView == null && pendingInit != null && pendingInit.isActive) {
            mScope.launch {
                pendingInit.join()
                loadUrlIfAllowed(url, param)
            }
        } else if (mWebView == null) {
            mInitJob = mScope.launch {
                val startTime = System.currentTimeMillis()
                // Runs on the main dispatcher; if the scope is cancelled during this suspend call,
                // the rest of the block is skipped.
                mWebView = initWebView(param)
                // Measures only the initWebView duration, which is reported as the
                // WebContainerCreate span.
                reportContainerCreate(System.currentTimeMillis() - startTime)
                onWebContainerReady()
                loadUrlIfAllowed(url, param)
            }
        } else {
            loadUrlIfAllowed(url, param)
        }
    }


    open fun handlePageFinished(view: WebView?, url: String?) {
        UcLogger.log(LogLevel.INFO, "AbsStudyResultWebView", "onPageFinished called")
        webViewEventCallback?.onPageFinished(view, url)
    }

    /**
     * Called when the first screen of the page has finished loading; records the load time.
     */
    open fun onFirstPageFinished() {
        UcLogger.log(LogLevel.INFO, "AbsStudyResultWebView", "onPageT0Finished called")
        webViewEventCallback?.onPageT0Finished()
        stateLayout.switchState(WebViewLoadState.SUCCESS)
        // Elapsed milliseconds since the latest loadUrl; for example, a first screen finishing
        // 1.2s after loading started stores "1200" and overwrites any earlier value.
        val runTime: String =
            (System.currentTimeMillis() - loadStartTime).toString() + ""
        mTraceParam.put("indavg_0", runTime)
    }

    open fun notifyPageStart() {
        webViewEventCallback?.onPageStart()
    }

    open fun notifyPageCommit() {
        webViewEventCallback?.onPageCommit()
    }

    open fun notifyPageStop() {
        webViewEventCallback?.onPageStop()
    }

    protected open fun getTopBarHeight(): Int {
        return 0
    }

    /**
     * Returns null, unlike getWebView, unless a subclass overrides it.
     */
    override fun getWebViewWrapper(): WebViewWrapper? {
        return null
    }

    /**
     * Always reports ready, even before the web view exists.
     */
    override fun isWebViewReady(): Boolean {
        return true
    }

    override fun getJSDispatcherID(): Int {
        return getJsCallbackId()
    }

    override fun getContentView(): View {
        return this
    }

    open fun getWebViewTop(): Int {
        return getWebView()?.top ?: 0
    }

    override fun onDragStarted() {
        // Scrolls the inner browser view back to the top when a drag starts.
        getWebView()?.browserWebView?.scrollY = 0
    }

    /**
     * Empty; cleanup runs in onDestroy on the lifecycle event.
     */
    override fun destroy() {
    }

    /**
     * Returns the page scroll offset, or 0 when there is no web view.
     */
    override fun checkTouchTarget(ev: MotionEvent?): Int {
        return getWebView()?.pageScrollY ?: 0
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {
        // Registers for key-access callbacks; onDestroy removes the listener.
        ExpiringCache2.getInstance().addListener(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
        UcLogger.log(LogLevel.INFO, "AbsStudyResultWebView", "onDestroy called")
        // Cancelled first, so a pending init or load coroutine cannot use the web view after it is
        // destroyed below.
        mScope.cancel()
        // reportEnd traceId
        val logValue = presenter.presenterName
        // The span is reported only when the presenter has a non-empty name; dim_0 is empty when
        // there is no sub tab.
        if (!TextUtils.isEmpty(logValue)) {
            val subTab = getSubTab()
            val itemValue = subTab?.uniqueTabId ?: ""
            mTraceParam.put("dim_0", itemValue)
            StudyTopicTrace.reportSpanEnd("WebPageLoad", getSessionId(), logValue, mTraceParam)
        }
        // Removes every key that loadUrl placed in the shared cache, including traceId.
        for (entry in appStateConfig.entries) {
           ExpiringCache2.getInstance().remove(entry.key)
        }
        ExpiringCache2.getInstance().removeListener(this)
        mDefaultWebViewCallback?.clearResultView()
        mDefaultWebViewCallback = null
        mWebView?.destroy()
        mWebView = null
    }

    /**
     * For ar.onResultContentShow, each data field is copied into a string map for the tracker. For
     * webPageRenderFinish, the render time and the raw payload are recorded, and the payload
     * becomes the text "null" when data is null.
     */
    open fun handleJsEvent(eventName: String, data: JSONObject?) {
        if (TextUtils.equals("ar.onResultContentShow", eventName) && data != null) {
            val nameValueMap: MutableMap<String, String> = HashMap(data.length())
            val keys = data.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                nameValueMap.put(key, data.optString(key))
            }
            performanceTracker.onResultContentShow(nameValueMap)
        } else if (TextUtils.equals(eventName, "webPageRenderFinish")) {
            val runTime = System.currentTimeMillis() - loadStartTime
            mTraceParam.put("indavg_1", runTime.toString())
            mTraceParam.put("dim_3", data.toString())
        }
    }

    open fun onWebViewEvent(view: WebView?, eventType: Int, data: Any?) {
        UcLogger.log(LogLevel.INFO, "AbsStudyResultWebView", "onWebViewEvent called,type=$eventType,data=$data")
        // Every event is tracked statically before the optional callback sees it.
        ResultEventTracker.trackWebViewEvent(eventType, data)
        webViewEventCallback?.onWebViewEvent(view, eventType, data)
    }

    open fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        UcLogger.log(
            LogLevel.INFO,
            "AbsStudyResultWebView",
            "onReceivedError called,errorCode=$errorCode,desc=$description,url=$failingUrl"
        )
        webViewEventCallback?.onReceivedError(view, errorCode, description, failingUrl)
        // Shows the error state after forwarding, for any reported error.
        stateLayout.switchState(WebViewLoadState.ERROR)
    }

    open fun onOverscroll(scrollX: Int, scrollY: Int) {
        UcLogger.log(LogLevel.INFO, "AbsStudyResultWebView", "didOverscroll called")
        webViewEventCallback?.didOverscroll(scrollX, scrollY)
    }

    /**
     * Empty; access notifications from the cache are ignored here.
     */
    override fun onKeyAccessed(appStateKey: String) {
    }

    open fun onWebContainerReady() {
        UcLogger.log(LogLevel.INFO, "AbsStudyResultWebView", "onWebContainerReady called")
        webViewEventCallback?.onWebContainerReady()
    }

    protected fun getSubTab(): NorsaNixID? {
        return presenter.resultContext.subTabId
    }

    /**
     * Does nothing when the web view has not been created yet.
     */
    open fun sendWebEvent(eventName: String, data: JSONObject?) {
        getWebView()?.sendEvent(eventName, data)
    }

    /**
     * Merges into the existing pairs; they reach the cache only on the next loadUrl.
     */
    fun setAppStateConfig(config: Map<String, String>) {
        appStateConfig.putAll(config)
    }

    open fun setOnWebViewEventCallback(callback: WebViewEventCallback?) {
        webViewEventCallback = callback
    }

    /**
     * Reports a one-off span with its own map rather than mTraceParam, and is skipped when the
     * presenter name is empty.
     */
    protected fun reportContainerCreate(runTime: Long) {
        val logValue = presenter.presenterName
        if (TextUtils.isEmpty(logValue)) return
        val subTab = getSubTab()
        val itemValue = subTab?.uniqueTabId ?: ""
        val traceParams: Map<String, String> = mapOf(
            "dim_0" to itemValue,
            "indavg_0" to runTime.toString()
        )
        StudyTopicTrace.reportSpanEnd("WebContainerCreate", getSessionId(), logValue, traceParams)
    }
}
