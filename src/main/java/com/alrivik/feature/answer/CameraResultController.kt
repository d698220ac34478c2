/*
 * Drives the camera answer result page: a CameraAnswerPresenter loads and shows the answer data,
 * and a LifecycleDispatcher passes create, resume, pause and destroy to that presenter and to the
 * registered pop view. Window state changes arrive through onWindowStateChange and are mapped onto
 * the dispatcher, with windowActive stopping repeated resume or pause calls. Messages from the web
 * page reach onResultEvent. For a QuestionSearchDataApply action, the subtheme data for the given
 * index comes either from the dataByIndex cache or from a signed HTTP request. Each finished
 * request posts a message to ResultMessageHandler, which requests the next index. Because of that,
 * fetches form a chain that goes on until an index has no non-blank sub-image key, or a response
 * is unsuccessful or cannot be parsed.
 */
package com.alrivik.feature.answer

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import app.camera.brightness.BarStateListener
import app.camera.brightness.ContainerListener
import app.camera.stat2.ResultStatsLogger
import app.jsbridge2.MelriLioApiHandler
import pelreto.PelreTo
import com.alrivik.cms.CMSInitManager
import com.alrivik.feature.answer.view.FlowResultWindow
import com.alrivik.feature.study.main.StudyCameraWindowConfig
import com.alrivik.feature.study.main.util.StudyLog
import com.alrivik.feature.study.result.CameraResultBuilder
import com.alrivik.feature.study.result.LifecycleDispatcher
import com.alrivik.feature.study.result.pop.CameraResultPopView
import com.alrivik.melrilio.MelriLioTouchHandler
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.brivanix.request.QuestionSolvedResponseParser
import com.ucweb.common.util.network.URLUtil
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.HttpSimpleCallback
import com.uc.base.net.unet.quick.Http
import com.uc.sdk.cms.CMSService
import com.ui.edittext.ContextMenuItem
import app.obdalin.JsDispatcherHub
import mtopsdk.common.util.StringUtils
import org.json.JSONException
import org.json.JSONObject
import renneto.RenneToKeys
import urlsign.UrlSigner
import java.util.UUID
import com.google.common.util.concurrent.ListenableFuture

/**
 * 搜题结果页控制器，负责结果数据的请求与展示。
 */
class CameraResultController(resultBuilder: CameraResultBuilder<*>) : WindowCallbacks, ContainerListener, MelriLioTouchHandler.ThresholdListener {

    /**
     * Set by attachResultWindow and null until then; ResultBridge.loadUrl requires it to be set.
     */
    private var resultWindow: FlowResultWindow? = null

    /** 结果页弹出视图 */
    private var resultPage: CameraResultPopView? = null

    /** 标识当前是否为激活状态，避免后台时多次改变生命周期状态 */
    private var windowActive = false

    /**
     * Cached subtheme responses keyed by question index and filled by cacheResponse; the entry for
     * index 0 holds a rewrapped envelope, not the raw response.
     */
    private val dataByIndex = HashMap<Int, JSONObject?>()
    /**
     * Sub-image keys per question index, read whenever a subtheme request is made; a missing or
     * blank key ends the request chain at that index.
     */
    private val subImageKeyByIndex = HashMap<Int, String?>()

    /**
     * Registered with JsDispatcherHub together with resultPage in setResultPage, and unregistered
     * in release and on window state 13.
     */
    private val webBackHandler: MelriLioApiHandler = ResultBridge()

    /** The web layer's api handler; WebViewEventAdapter reaches the result window through it. */
    inner class ResultBridge : MelriLioApiHandler() {
        // Returns null until attachResultWindow has been called.
        fun getResultWindow(): FlowResultWindow? = this@CameraResultController.getResultWindow()

        // Reports the layer as handled even when no window is attached and nothing was hidden.
        override fun destroyLayer(): Boolean {
            getResultWindow()?.hideWebLayer()
            return true
        }

        // Shows the web layer before loading into it, and passes this handler to
        // WebViewEventAdapter so that later page events can find the window again.
        override fun loadUrl(s: String?, loadUrlOptions: MelriLioApiHandler.LoadUrlOptions?): Boolean {
            getResultWindow()!!.showWebLayer()
            getResultWindow()!!.loadWebLayerUrl(s, null, WebViewEventAdapter(this))
            return true
        }
    }

    /** 处理下一题请求消息 */
    private inner class ResultMessageHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The message sent by scheduleRetry carries this same id, so every successful or
            // failed subtheme request leads here and requests the next index.
            if (msg.what == 2101778) {
                // 请求下一题的 subtheme 数据
                requestSubtheme(subImageKeyByIndex[msg.arg1], msg.arg1)
            }
        }
    }

    /**
     * Passes lifecycle calls to every listener added: the presenter in init and each pop view
     * given to setResultPage.
     */
    private val resultStateManager = LifecycleDispatcher()

    /**
     * 处理页面生命周期
     */
    override fun addStateListener(listener: BarStateListener?) {
        resultStateManager.addListener(listener)
    }

    private var firstTouch = true
    private val windowHost: CameraResultBuilder<*> = resultBuilder

    /** 结果数据展示 */
    private val resultPresenter = CameraAnswerPresenter(resultBuilder, this)

    /**
     * The presenter is registered and create is called during construction, so it is already
     * created before any window state change arrives; observeForever keeps the resource observer
     * active regardless of any lifecycle owner.
     */
    init {
        mutableListOf<MelriLioTouchHandler.Threshold>()

        // 答案数据
        resultPresenter.resourceLiveData.observeForever(ResourceChangeObserver(this))
        resultStateManager.addListener(resultPresenter)
        resultStateManager.create()
    }

    /**
     * The no-argument Handler constructor binds to the constructing thread's Looper, so the
     * controller must be built on a looper thread, and each next-index request starts on that
     * thread.
     */
    private val messageHandler = ResultMessageHandler()

    private fun getResultWindow(): FlowResultWindow? {
        return resultWindow
    }

    /**
     * 统计参数。
     */
    fun getStatParams(): HashMap<String, String> {
        // Reads the session, template, business and mode values from the builder config, with the
        // session id defaulting to "default" and the visit-page config to 0, then adds the
        // presenter's current answer data.
        return ResultStatsLogger.buildStatParams(
            windowHost.subTabId,
            windowHost.getConfig(RenneToKeys.CAMERA_NEW_SESSION_ID, "default") as String?,
            windowHost.getConfig(RenneToKeys.VISUAL_CARD_TEMPLATE_CODE, null) as String?,
            windowHost.getConfig(RenneToKeys.VISUAL_CARD_BUSINESS_CK, null) as String?,
            windowHost.getConfig(StudyCameraWindowConfig.QC_MODE, null) as String?,
            (windowHost.getConfig(RenneToKeys.CAMERA_VISIT_PAGE_CONFIG, 0) as Int),
            resultPresenter.answerData
        )
    }

    /** 存放结果页的 webView */
    fun setResultPage(page: CameraResultPopView) {
        // When a different page replaces the current one, the previous page (null on the first
        // call) stops receiving lifecycle calls.
        if (resultPage !== page) {
            resultStateManager.removeListener(resultPage)
        }
        resultPage = page
        webBackHandler.setLayer(page.melriLioLayer)
        addStateListener(page)
        // The new page and webBackHandler form the registration pair; release and window state 13
        // unregister with the same pair.
        JsDispatcherHub.getInstance().register(null, resultPage, webBackHandler)
        resultPresenter.setMelriLio(page)
    }

    /**
     * 释放资源
     */
    fun release() {
        // Destroys the lifecycle listeners first, then releases the presenter and hides the web
        // layer, and only then unregisters from the JS hub.
        resultStateManager.destroy()
        resultPresenter.release()
        webBackHandler.destroyLayer()
        JsDispatcherHub.getInstance().unregister(null, resultPage, webBackHandler)
        // If the presenter never showed a result, the page is reported as a failed request with
        // the reason cancel.
        if (!resultPresenter.isHasShown) {
            FlowWindowStats.reportResult("req_fail", "cancel")
        }
    }

    override fun onThresholdReached(thresholds: Array<MelriLioTouchHandler.Threshold?>?, i: Int) {
    }

    override fun onPositionChanged(
        thresholds: Array<MelriLioTouchHandler.Threshold?>?,
        v: Float,
        i: Int,
        i1: Int,
        b: Boolean
    ) {
    }

    override fun onIndexSelected(thresholds: Array<MelriLioTouchHandler.Threshold?>?, v: Float, i: Int) {
        if (firstTouch) {
            firstTouch = false
        }
    }

    override fun onWindowExitEvent(byUser: Boolean) {
    }

    /**
     * States 17, 1 and 0 resume, states 3, 16 and 4 pause, and state 13 destroys the listeners and
     * unregisters the bridge. windowActive makes resume and pause fire only on a change, so two
     * active states in a row resume only once.
     */
    override fun onWindowStateChange(window: AbsWindow?, windowState: Byte) {
        val manager = resultStateManager
        when (windowState.toInt()) {
            17, 1, 0 -> {
                if (windowActive) return
                windowActive = true
                StudyLog.logInfo("CameraResultWindow", "on window active")
                manager.resume()
            }
            13 -> {
                manager.destroy()
                JsDispatcherHub.getInstance().unregister(null, resultPage, webBackHandler)
            }
            3, 16, 4 -> {
                if (!windowActive) return
                windowActive = false
                StudyLog.logInfo("CameraResultWindow", "on window inactive")
                manager.pause()
            }
        }
    }

    /** 加载答案数据 */
    fun setAnswerData(future: ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper>) {
        resultPresenter.loadAnswer(future)
    }

    override fun popBackgroundWindow(window: AbsWindow?) {
    }

    /**
     * Consumes only the release of the back key, so the window does not act on back itself; the
     * key press and every other key return false.
     */
    override fun onWindowKeyEvent(window: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event!!.action == KeyEvent.ACTION_UP) {
            return true
        }
        return false
    }

    override fun onGetViewBehind(view: View?): View? {
        return null
    }

    override fun onContextMenuShow() {
    }

    override fun onContextMenuHide() {
    }

    override fun onContextMenuItemClick(item: ContextMenuItem?, data: Any?) {
    }

    /**
     * Every action is first forwarded to the pop view. For QuestionSearchDataApply, updateIndex
     * runs on both the cached path and the request path, before any async response has arrived.
     */
    fun onResultEvent(action: String?, data: JSONObject?) {
        resultPage?.sendMessage(action, data)
        if (TextUtils.equals(action, "QuestionSearchDataApply") && data != null) {
            // optInt returns 0 when the index field is missing, so such messages target the first
            // question.
            val index = data.optInt("index")
            var jsonObject: JSONObject?
            jsonObject = if (!dataByIndex.isEmpty()) {
                dataByIndex[index]
            } else {
                null
            }
            if (jsonObject != null) {
                try {
                    val data1 = jsonObject.optJSONObject("data")
                    if (data1 != null) {
                        try {
                            // Putting null removes the key in org.json. This changes the cached
                            // object itself, so the cache keeps the stripped form, and index is
                            // set to the question that was asked for.
                            data1.put("image_url", null)
                            data1.put("photo_logs", null)
                            data1.put("data_type", null)
                            data1.put("index", index)
                        } catch (e: JSONException) {
                        }
                    }
                    // The presenter always receives the payload wrapped as an object with one data
                    // field; for index 0 this is the data of the rebuilt envelope.
                    val jsonObject1 = JSONObject()
                    jsonObject1.put("data", data1)
                    resultPresenter.onWebMessage(jsonObject1)
                } catch (e: Exception) {
                }
            } else {
                // 无缓存时异步请求
                requestSubtheme(subImageKeyByIndex[index], index)
            }
            resultPresenter.updateIndex(index)
        }
    }

    /**
     * 按子图 key 请求 subtheme 接口。
     */
    private fun requestSubtheme(subImageKey: String?, onIndex: Int) {
        // Null or blank keys make this a no-op, which is also how the next-index chain ends.
        if (StringUtils.isNotBlank(subImageKey)) {
            // The hard-coded fallback parameter string is used only when the CMS config returns
            // null.
            var uc_param_str = CMSService.getInstance().getParamConfig("cd_direct_common_params", null)
            if (uc_param_str == null) {
                uc_param_str = "&uc_param_str=utkpcglblilsgpgigsosntfrvesvchlodndspr"
            }
            // A random UUID string has 36 characters; removing its 4 hyphens leaves a 32-character
            // chid, which is new for every request.
            val chid = UUID.randomUUID().toString().replace("-", "")
            // Test environments use the pre-release host; otherwise the URL built once in the
            // companion object is used.
            val url = (if (CMSInitManager.isTestEnv())
                "https://pre-study.example/api/photo/v1/subtheme"
            else
                CAMERA_SUBTHEME_API_URL)
            // The key, chid and common params are joined and then signed; is_security=true is
            // appended after signing, so it is not part of the signed string.
            val requestUrl = UrlSigner.sign(
                URLUtil.addParam("$url?subImageKey=$subImageKey", "chid", chid, true) + uc_param_str,
                false,
                false
            ) + "&is_security=true"

            Http.get(requestUrl)
                .disableHttp2(false)
                .connectTimeout(15000)
                .readTimeout(15000)
                .enqueue(object : HttpSimpleCallback() {
                    // On success the data is pushed to the presenter, the next index is scheduled,
                    // and only then is the response cached. A parse error skips all three, and an
                    // unsuccessful status does nothing, so in both cases the chain stops here.
                    override fun onResponse(request: HttpRequest, response: HttpResponse) {
                        if (response.isSuccessful) {
                            try {
                                val str = String(response.data())
                                val jsonObject = JSONObject(str)
                                pushResultData(jsonObject, onIndex)
                                scheduleRetry(onIndex + 1)
                                cacheResponse(onIndex, jsonObject)
                            } catch (e: Exception) {
                            }
                        }
                    }

                    // A network failure still moves on to the next index but leaves this index
                    // uncached, so a later QuestionSearchDataApply for it requests it again.
                    override fun onFailure(request: HttpRequest, e: HttpException) {
                        scheduleRetry(onIndex + 1)
                    }
                })
        }
    }

    /** 缓存各题的 subtheme 结果，第 0 题包装为完整响应格式 */
    private fun cacheResponse(index: Int, returnObj: JSONObject) {
        // Index 0 is stored as a new envelope with code 200, a success message and the response's
        // data, which drops any other top-level fields. Because pushResultData runs first, the
        // stored data already has the stripped fields.
        if (index == 0) {
            val jsonObject3 = JSONObject()
            try {
                jsonObject3.put("code", 200)
                jsonObject3.put("msg", "获取成功")
                jsonObject3.put("data", returnObj.optJSONObject("data"))
                dataByIndex[index] = jsonObject3
            } catch (e: JSONException) {
            }
        } else {
            dataByIndex[index] = returnObj
        }
    }

    /**
     * 直接推送 subtheme 数据到展示层。
     *
     * @param returnObj subtheme接口返回的数据
     * @param onIndex 该数据归属于第几道题
     */
    private fun pushResultData(returnObj: JSONObject, onIndex: Int) {
        // When the response has no data object, put with null leaves the wrapper empty, and the
        // presenter still receives it.
        try {
            val data = returnObj.optJSONObject("data")
            if (data != null) {
                try {
                    data.put("image_url", null)
                    data.put("photo_logs", null)
                    data.put("data_type", null)
                    data.put("index", onIndex)
                } catch (e: JSONException) {
                }
            }
            val jsonObject2 = JSONObject()
            jsonObject2.put("data", data)
            resultPresenter.onWebMessage(jsonObject2)
        } catch (e: Exception) {
        }
    }

    /** 向 handler 发送下一题的请求消息 */
    fun scheduleRetry(index: Int) {
        // Uses the same message id that ResultMessageHandler checks, with arg1 carrying the index;
        // both request callbacks call it with onIndex + 1.
        val message = Message()
        message.what = 2101778
        message.arg1 = index
        messageHandler.sendMessage(message)
    }

    /**
     * Must be called before the web layer loads a URL through ResultBridge; it also hands the
     * window to the presenter.
     */
    fun attachResultWindow(window: FlowResultWindow) {
        resultWindow = window
        resultPresenter.setFlowWindow(window)
    }

    companion object {
        private val CAMERA_SUBTHEME_API_URL: String

        init {
            val builder = StringBuilder()
            var base = PelreTo.getString("cms_camera_main_url_host", null)
            if (TextUtils.isEmpty(base)) {
                base = if (PelreTo.getBoolean("cms_use_camera_new_url_host", true)) "https://study-api.example" else "https://study.example"
            }
            builder.append(base).append("/api/photo/v1/subtheme")
            CAMERA_SUBTHEME_API_URL = builder.toString()
        }
    }
}
