/*
 * Drives the switch from the original image screen to the web editor after a text tap. open()
 * hides the OCR popup and queues openWebEditor, which starts a loading flow, builds the editor URL
 * from the PaperEvent, opens a web window and arms a 10 second timeout. The page then calls back:
 * onDataLoaded marks the content drawn, onPageReady resends the tap, and onEditResult hands the
 * edit to CyleRioViewModel and later tells the page the result was handled. release() drops the
 * observer, delayed tasks and bridge.
 */
package com.alrivik.feature.study.edit.imageocr.h5

import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.Observer
import com.bririlin.browser.R
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.study.edit.EditLoadingFlow as CyleRioLoadingFlow
import com.alrivik.feature.study.edit.CyleRioViewModel
import com.alrivik.feature.study.edit.webloading.WebLoadingController
import com.alrivik.feature.study.edit.webloading.WebLoadingFlow
import com.alrivik.feature.study.edit.webloading.WebLoadingView
import com.alrivik.feature.study.imageocr.popmenu.OCRPopLayerManager
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.alrivik.model.SettingFlags
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import app.study.ocreditor.RequestParams2
import imageocr.jsevent.WelleVex2LayoutCallback
import imageocr.jsevent.JsEventHelper
import imageocr.jsevent.PaperEvent
import message.EventDispatcher
import message.MessageIds
import org.json.JSONObject
import share.ShareConfig2
import app.velreria.params.VelreRiaParams
import imageedit.stat.OcrCreditTrace

/**
 * 原图界面点击文字后，进入web编辑态的业务处理链路
 */
class ImageOCRWebPresenter(
    private val cyleRioViewModel: CyleRioViewModel,
    private val webLoadingManager: WebLoadingController,
    private val openParam: PaperEvent,
    private val windowManager: WindowManager2,
    private val traceId: String?
): WelleVex2LayoutCallback {

    /**
     * Carries messages to the web page; its sessionId is filled in by setJsCallBackId once the web
     * window exists.
     */
    private val jsBridge = JsEventHelper(this)

    private var pendingTimeout: TimeoutRunnable? = null

    private class ImageOCRWebFlowCallback(private val flow: CyleRioLoadingFlow) : WebLoadingFlow.CancelCondition {
        /**
         * Each call puts the flow into its error display and always reports cancelled, so the
         * loading window's back key closes it.
         */
        override fun isCancelled(): Boolean {
            flow.showError()
            return true
        }
    }

    /**
     * 记录web页面的js回调id
     */
    fun setJsCallBackId(wrapper: WebViewWrapper?) {
        if (wrapper != null) {
            jsBridge.sessionId = wrapper.jsCallBackId
        }
    }

    /**
     * 通知web编辑结果已处理完成
     */
    private fun sendEditFinishEvent() {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("evtName", "toWeb-imgOCREdit-editResultHandleFinish")
            cyleRioViewModel.requestParamsLiveData.value?.let {
                jsonObject.put("imgCacheId", it.name)
            }
            JsEventHelper.dispatchMessage(jsBridge, jsonObject)
        } catch (_: Exception) {
        }
    }

    /**
     * Fires on the first result change after onEditResult: it unregisters itself, cancels the 300
     * ms delayed finish event and sends it at once instead. timeoutTask is declared below but is
     * only read when this runs, after construction.
     */
    private val resultObserver = object : Observer<Any?> {
        override fun onChanged(value: Any?) {
            cyleRioViewModel.resultObjectLiveData.removeObserver(this)
            ThreadManager.removeRunnable(timeoutTask)
            timeoutTask.run()
        }
    }

    private fun observeEditResult() {
        cyleRioViewModel.resultObjectLiveData.observeForever(resultObserver)
    }

    private fun openWebEditor() {
        // 创建loading
        val flow = CyleRioLoadingFlow().apply {
            holder.put("progress_text", ResourceUtil.getString(R.string.CameraJsapiQuanoVelHandler_83fb294d))
            holder.put("loading_view_style", WebLoadingView.Style.IMAGEOCR_WEB)
            holder.put("callback", ImageOCRWebFlowCallback(this))
        }
        webLoadingManager.start(flow)

        // The editor address comes from the cms_imageocr_web_url config parameter, falling back to
        // the built-in one.
        val url = CMSService.getInstance().getParamConfig(
            "cms_imageocr_web_url",
            "https://app.example/blm/img-alg-editor-1091/index?uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3AS_BAR_MODE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3Aqk_long_clk%400&webCompass=true&compass_params=prerender:1&entry=PDFedit"
        )
        // 拼接图片信息参数
        val imgUrl = Uri.encode(openParam.imageUrl)
        val imgId = openParam.imageId
        // Example: rect (10, 20, 110, 220) gives img_pos=10%2C20%2C110%2C220, since Uri.encode
        // escapes commas; a null rect leaves img_pos out.
        val imgPos = openParam.imageRect?.let {
            Uri.encode("${it.left},${it.top},${it.right},${it.bottom}")
        }
        val posUrl = if (imgPos == null) "" else "&img_pos=$imgPos"
        var finalUrl = "$url&img_url=$imgUrl&img_id=$imgId$posUrl"
        // Tap data is appended only for a valid event; otherwise the page is told
        // has_click_data=false.
        finalUrl = if (openParam.valid) {
            val clickPos = Uri.encode("${openParam.clickX},${openParam.clickY}")
            val sessionId = openParam.sessionId
            val actionId = openParam.actionId
            "$finalUrl&has_click_data=true&click_pos=$clickPos&session_id=$sessionId&action_id=$actionId"
        } else {
            "$finalUrl&has_click_data=false"
        }
        val channel: String = if (URLUtil.hasParam(finalUrl, "entry")) {
            URLUtil.replaceParam(finalUrl, "entry", "camera")
        } else {
            URLUtil.addParam(finalUrl, "entry", "camera", true)
        }
        // 支持通过配置替换打开的url host
        var finalCallUrl = channel
        // A non-empty camera_word_url_host setting replaces the first http or https
        // scheme-and-host prefix of the URL with its value.
        val debugUrl = SettingFlags.getString("camera_word_url_host", "")
        if (!TextUtils.isEmpty(debugUrl)) {
            val host = URLUtil.getHost(channel)
            finalCallUrl = Regex("http://$host").replaceFirst(finalCallUrl, debugUrl!!)
            finalCallUrl = Regex("https://$host").replaceFirst(finalCallUrl, debugUrl)
        }
        if (!TextUtils.isEmpty(finalCallUrl)) {
            // The parsed biz params get both window animation flags set to 0 before they go out
            // with the open request.
            val extraParams = VelreRiaParams.parseBizParams(finalCallUrl)!! as HashMap<String, String>
            extraParams["W_ENTER_ANI"] = "0"
            extraParams["W_EXIT_ANI"] = "0"
            val params = WebWindowParams()
            params.sourceUrl = "camera"
            params.channel = finalCallUrl
            params.extraParams = extraParams
            params.isFromExternal = false
            params.isInitialized = true
            // Once the web window reports its wrapper, its JS callback id becomes the bridge
            // session, so later messages reach that page.
            params.shareConfig = ShareConfig2 { wrapper ->
                setJsCallBackId(wrapper)
            }
            EventDispatcher.getInstance().dispatch(MessageIds.OPEN_WEB_WINDOW, 0, 0, params)
        }
        // 开启超时任务
        val timeout = TimeoutRunnable(flow, windowManager)
        pendingTimeout = timeout
        // If the flow has not reached a drawn, complete or error state after 10000 ms,
        // TimeoutRunnable closes the web window and shows the error.
        ThreadManager.postDelayed(2, timeout, 10000)
    }

    private val timeoutTask: Runnable = Runnable { sendEditFinishEvent() }

    override fun onDataLoaded() {
        // Moving the flow to WEB_CONTENT_DRAW also makes the pending TimeoutRunnable do nothing
        // when it fires.
        if (webLoadingManager.flow is CyleRioLoadingFlow) {
            (webLoadingManager.flow as CyleRioLoadingFlow).updateState(WebLoadingFlow.State.WEB_CONTENT_DRAW)
        }
        if (!traceId.isNullOrEmpty()) {
            OcrCreditTrace.getInstance(traceId).onClose()
        }
    }

    override fun onPageReady() {
        // 补发点击事件
        val jsonObject = JSONObject()
        try {
            // Sends the text recognized at the tap to the now ready page; a JSON failure is
            // swallowed and the trace is still reported.
            jsonObject.put("evtName", "toWeb-imgOCREdit-sendClickResponse")
            jsonObject.put("data", openParam.recognizedText)
            JsEventHelper.dispatchMessage(jsBridge, jsonObject)
        } catch (_: Exception) {
        }
        if (!traceId.isNullOrEmpty()) {
            OcrCreditTrace.getInstance(traceId).onUndo()
        }
    }

    override fun onEditResult(name: String?, value: String?) {
        // An empty name or value is ignored. Otherwise the params are published, the result is
        // observed on the main thread, and the finish event is rescheduled to 300 ms from now,
        // replacing any earlier pending one; a result arriving first sends it sooner through
        // resultObserver.
        if (!name.isNullOrEmpty() && !value.isNullOrEmpty()) {
            val requestParams2 = RequestParams2()
            requestParams2.name = name
            requestParams2.value = value
            cyleRioViewModel.requestParamsLiveData.value = requestParams2
            // 监听编辑结果
            ThreadManager.runOnMainThread { observeEditResult() }
            // 延迟通知web编辑结果处理完成
            ThreadManager.removeRunnable(timeoutTask)
            ThreadManager.postDelayed(2, timeoutTask, 300)
        }
    }

    /**
     * Releases the loading controller, drops pending tasks and the result observer, and
     * unregisters the JS bridge.
     */
    fun release() {
        cyleRioViewModel.resultObjectLiveData.removeObserver(resultObserver)
        ThreadManager.removeRunnable(timeoutTask)
        pendingTimeout?.let { ThreadManager.removeRunnable(it) }
        pendingTimeout = null
        webLoadingManager.release()
        jsBridge.unregister()
    }

    fun open() {
        // 隐藏弹出的浮窗
        OCRPopLayerManager.getInstance().hidePopup()
        // 打开webview，进入编辑态
        ThreadManager.execute(2) { openWebEditor() }
        if (!traceId.isNullOrEmpty()) {
            OcrCreditTrace.getInstance(traceId).onSave()
        }
    }
}
