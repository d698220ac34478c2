/*
 * Hosts the camera result page and lazily adds a pop web view controller on top of it. The
 * constructor puts the result page view into the layer container. After that, initMelriLioIfNeed
 * must run before loadUrl or loadUrlWithData, which log an error and return while no controller
 * exists. getWebViewAt routes JS dispatcher IDs to the pop web view or to the result page.
 * Attaching and detaching open and close a timing span, and the ExpiringCache2 listener marks
 * whether the resolving-image key was read in between.
 */
package com.alrivik.feature.study.result

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import com.alrivik.feature.study.result.pop.CameraResultPopController
import com.alrivik.feature.study.result.pop.CameraResultPresenter2
import com.alrivik.feature.study.result.pop.CameraStudyMelriLio
import com.alrivik.feature.study.result.prerender.CameraWebData
import com.alrivik.feature.study.result.prerender.PreRenderCallback
import com.alrivik.feature.study.result.webbg.ResultBackgroundHost.ResultBackgroundListener
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.brivanix.cache.CacheManager
import app.deepseek.trace.StudyAiSolver
import app.context2.Logger2
import org.json.JSONObject
import app.stat4.ExtraPageInfo
import app.jsbridge2.MelriLioApiHandler.LoadUrlOptions
import study.result.MelriLioController.MelriLioEventListener
import app.state.ExpiringCache2
import app.camera.stat2.StatParams
import renneto.RenneToKeys
import app.trace3.TraceSpanFactory
import app.camera7.WebViewProvider
import java.util.UUID

class CameraResultWindow(
    context: Context,
    private val resultContext: CameraResultBuilder<*>,
    private val resultPage: CameraResultHost,
    private val viewModel: CameraResultPresenter2,
) : AbsWindow(context), ExtraPageInfo, WebViewProvider, ExpiringCache2.AccessListener {
    /**
     * Null until initMelriLioIfNeed runs and again after destroyMelriLio; the methods that use it
     * do nothing, or log and return, while it is null.
     */
    private var melriLioHelper: CameraResultPopController? = null
    private val subTab = resultContext.cameraTabID.subTab
    /**
     * A fresh value is stored on each attach so the detach handler can find the same span.
     */
    private var traceId: String? = null
    /**
     * Set to true only by onKeyAccessed and never reset, then reported as dim_1 when the span
     * ends.
     */
    private var resolvingImage = false

    /**
     * Only a RequestResultBuilder supplies its question here; any other builder gives null, which
     * is still passed to setCropBitmap64.
     */
    private val cropBitmap64: String?
        get() {
            if (resultContext is CameraResultBuilder.RequestResultBuilder) {
                return resultContext.question
            }
            return null
        }

    /**
     * Defaults to false when the builder holds no value; every showResult call below passes this
     * flag.
     */
    private fun isDeepSeekMode(): Boolean = resultContext.getValue(RenneToKeys.DEEP_SEEK_MODE, false)

    init {
        windowGroup = "camera"
        setWindowNickName("camera_result")
        setEnableBlurBackground(false)
        setEnableSwipeGesture(false)
        setBackgroundColor(Color.WHITE)
        layerContainer.addView(resultPage.view)
    }

    fun pauseWebView() {
        // Pausing calls onPageStart on the pop web view; the cast assumes the controller always
        // wraps a CameraStudyMelriLio.
        melriLioHelper?.let { (it.webView as CameraStudyMelriLio).onPageStart() }
    }

    fun sendJsEvent(jsonObject: JSONObject?, delayTime: Int) {
        melriLioHelper?.sendResultData(jsonObject, delayTime)
    }

    /**
     * Uses the same CameraStudyMelriLio cast as pauseWebView but calls onCameraError, and does
     * nothing while no controller exists.
     */
    fun resumeWebView() {
        melriLioHelper?.let { (it.webView as CameraStudyMelriLio).onCameraError() }
    }

    /**
     * 获取dispatchId 对应的WebViewWrapper
     */
    override fun getWebViewAt(dispatcherId: Int): WebViewWrapper? {
        // The field is copied to a local so the smart cast holds; the pop web view is checked
        // first, so if both report the same dispatcher ID the pop one wins.
        val melriLioHelperTemp = melriLioHelper
        if (melriLioHelperTemp?.webView != null && melriLioHelperTemp.webView.getJSDispatcherID() == dispatcherId) {
            return (melriLioHelperTemp.webView as CameraStudyMelriLio).webViewWrapper
        }
        // The result page is asked only when it also implements WebViewProvider; otherwise the
        // lookup ends with null.
        if (resultPage is WebViewProvider && resultPage.getJSDispatcherID() == dispatcherId) {
            return resultPage.getWebViewAt(dispatcherId)
        }
        return null
    }

    fun destroyMelriLio() {
        // Clearing the field after release lets initMelriLioIfNeed build a fresh controller
        // later.
        melriLioHelper?.let {
            it.release()
            melriLioHelper = null
        }
    }

    /**
     * 延迟初始化PopWebView
     */
    fun initMelriLioIfNeed(recyclerMode: Boolean, touchEnabled: Boolean) {
        // Runs once per controller; later calls keep the first recyclerMode and touchEnabled
        // values until destroyMelriLio clears it.
        if (melriLioHelper == null) {
            // This call and the one after the build bracket controller creation, with true at the
            // start and false at the end of the LoadUrlPrepare node.
            StudyAiSolver.DeepSeekTraceState.reportNode(true, "LoadUrlPrepare", "MelriLioHelperInit")
            // The pre-render argument comes from isBackButtonShown on the builder, read at
            // construction time.
            melriLioHelper = CameraResultPopController(context, layerContainer, isEnablePreRenderWebView).apply {
                showResult(resultPage.defaultLoadMelriLioConfig, subTab, isDeepSeekMode())
                melriLioLayer.addStateListener(this@CameraResultWindow.viewModel)
                // postValue delivers the true value to observers on the main thread later, not
                // synchronously.
                this@CameraResultWindow.viewModel.getLiveDataHolder().boolLiveData.postValue(true)
                melriLioLayer.setRecyclerMode(recyclerMode)
                melriLioLayer.touchHandler.setTouchEnabled(touchEnabled)
                val melriLio = webView
                melriLio.setResultContext(this@CameraResultWindow.resultContext)
                melriLio.setCameraResultPageVModel(this@CameraResultWindow.viewModel.getLiveDataHolder())
                melriLio.setCropBitmap64(cropBitmap64)
                this@CameraResultWindow.viewModel.bindMelriLio(melriLio)
                // refresh runs only when the builder says the close button is shown.
                if (this@CameraResultWindow.resultContext.isCloseButtonShown) {
                    this.refresh()
                }
            }
            StudyAiSolver.DeepSeekTraceState.reportNode(false, "LoadUrlPrepare", "MelriLioHelperInit")
            // The observer has no lifecycle owner, and each title value is handed to the current
            // controller together with the bool live data.
            viewModel.getTitleLiveData().observeForever {
                melriLioHelper!!.setOnClickCallback(it, viewModel.getBoolLiveData())
            }
        }
    }

    fun loadUrl(url: String, data: LoadUrlOptions?, listener: MelriLioEventListener?) {
        // Reads the field once so a concurrent destroyMelriLio cannot null it between the check
        // and the call.
        val helper = melriLioHelper
        if (helper == null) {
            Logger2.logError("invoke initMelriLioIfNeed first ")
            return
        }
        // When options are given, the pop config is reapplied before the JS function is called;
        // null options keep the current config.
        data?.let { helper.showResult(it, subTab, isDeepSeekMode()) }
        helper.callJsFunction(url, listener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ExpiringCache2.getInstance().removeListener(this)
        // 这里结束跳转页面的耗时统计
        traceId?.takeIf { it.isNotEmpty() }?.let {
            // dim_0 names this window, and dim_1 is "1" only if the resolving-image key was read
            // while attached; a missing span is skipped.
            TraceSpanFactory
                .findSpan(it, "resultPageCreate2Close", "deepSeekBase64BpTrace")
                ?.let { span ->
                    span.setAttribute("dim_0", "CameraResultWindow")
                    span.setAttribute("dim_1", if (resolvingImage) "1" else "0")
                    span.end()
                }
        }
    }

    fun destroy() {
        // Removes the cache entry by its key, releases the key object and clears the builder
        // field, so a second destroy finds null and does nothing.
        val key = resultContext.cache
        if (key != null) {
            CacheManager.getInstance().cacher.removeByKey(key.getKey())
            key.release()
            resultContext.cache = null
        }
    }

    fun updateMelriLioOffset(offset: Int) {
        melriLioHelper?.setPageState(offset)
    }

    fun loadUrlWithData(
        url: String,
        data: CameraWebData?,
        cloudTab: LoadUrlOptions?,
        loadCallback: PreRenderCallback?,
        listener: ResultBackgroundListener?,
    ) {
        // Same guard as loadUrl: without a controller the call is logged and dropped.
        val helper = melriLioHelper
        if (helper == null) {
            Logger2.logError("invoke initMelriLioIfNeed first ")
            return
        }
        cloudTab?.let { helper.showResult(it, subTab, isDeepSeekMode()) }
        helper.loadPage(url, data, loadCallback, listener)
    }

    fun showLoadError() {
        // Calls onPageDestroy on the pop web view to show the error state; it does nothing without
        // a controller.
        melriLioHelper?.let { (it.webView as CameraStudyMelriLio).onPageDestroy() }
    }

    override fun getExtras(): Map<String, String> = viewModel.buildStatParams()
    override fun getPageName(): String {
        return "page_visual_common_result"
    }

    override fun getSpm(): String {
        return StatParams.joinWithDot("visual", "result")
    }

    fun refreshMelriLioConfig(data: LoadUrlOptions?) {
        data?.let { melriLioHelper?.showResult(it, subTab, isDeepSeekMode()) }
    }

    /**
     * This getter is read when the controller is built, so later changes to the builder do not
     * affect an existing controller.
     */
    val isEnablePreRenderWebView: Boolean
        get() {
            return resultContext.isBackButtonShown
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ExpiringCache2.getInstance().addListener(this)
        // Each attach gets its own random ID, so every attach/detach pair is traced as a separate
        // span.
        val traceId2 = UUID.randomUUID().toString()
        this.traceId = traceId2
        // 这里开始结果页的耗时统计
        if (traceId2.isNotEmpty()) {
            TraceSpanFactory
                .startTrace("resultPageCreate2Close", traceId2, "deepSeekBase64BpTrace")
                .startSpan()
        }
    }

    override fun onKeyAccessed(key: String?) {
        // TextUtils.equals accepts a null key and returns false for it.
        if (TextUtils.equals(key, "study_ai_resolving_image")) {
            resolvingImage = true
        }
    }
}
