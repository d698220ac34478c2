/*
 * Shows camera question-search results in a result window and a pop web view. It loads a
 * whole-page answer and then fetches each sub-question's result in order. loadWebResult runs the
 * image through a process chain: compress, build the request info, upload, then copy the outcome
 * into an OcrImageInfo. On success the listener stores the page fields (rectangles, count, angle,
 * resultArray), opens the pop, and starts the MessageHandler walk at position 0. Sub-results are
 * cached per index, stamped by fillExtraFields and posted to resultDataModel, while window state
 * changes drive the LifecycleDispatcher that owns every LiveData observer. setResultWindow must
 * run before loadWebResult, reloadResult, showResultPop or stateListener.loadUrl, since they
 * dereference the window with !!.
 */
package com.alrivik.feature.study.result.pop

import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Pair
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.MutableLiveData
import app.context2.AppContextHolder
import log.LogUtil
import app.camera.request.requestWithHost
import app.camera.request.PhotoFilterUploadNode
import cms.CmsUtil
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.ListeningExecutorService
import com.google.common.util.concurrent.MoreExecutors
import com.bririlin.browser.R
import com.uc.base.jssdk.JsSdkManager
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.abtest.ABTestHelper
import com.uc.sdk.ulog.ULog
import app.sysinfo.ScreenUtil as SystemUtil
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.us.usmodel.UsSPModel
import com.alrivik.feature.selsara.api.ResultCallback
import com.alrivik.feature.setting.developer.customize.CameraDevSettings
import com.alrivik.feature.share.sharepreview.data.Resource
import com.alrivik.feature.study.crop.CameraCropController
import com.alrivik.feature.study.crop.CameraCropWindow
import com.alrivik.feature.study.edit.task.PaperNodeTask
import com.alrivik.feature.study.edit.task.PaperTaskManager
import com.alrivik.feature.study.edit.task.process.IProcessNode
import com.alrivik.feature.study.edit.task.process.IProcessNode.ResultCallback as NodeCallback
import com.alrivik.feature.study.edit.task.process.IProcessNode.NodeContext as ProcessContext
import com.alrivik.feature.study.edit.task.process.CaptureProcessContext
import com.alrivik.feature.study.edit.task.process.PicCompressProcessNode
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.livedata.EventLiveData
import com.alrivik.feature.study.main.StudyCameraWindowConfig
import com.alrivik.feature.study.main.StudyWindowController
import com.alrivik.feature.study.main.StudyWindowFlags
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler
import com.alrivik.feature.study.main.studytopic.dsai.StudyTopicMode
import com.alrivik.feature.study.main.tab.CameraTabManager2
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo
import com.alrivik.feature.study.main.util.StudyLog
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchHelper
import com.alrivik.feature.study.performance.prerequest.AnswerWrapperMapper
import com.alrivik.feature.study.result.CameraResultBuilder
import com.alrivik.feature.study.result.CameraResultBuilder.RequestResultBuilder
import com.alrivik.feature.study.result.CameraResultHost
import com.alrivik.feature.study.result.CameraResultWindow
import com.alrivik.feature.study.result.LifecycleDispatcher
import com.alrivik.feature.study.result.model.PageAnswerResponse
import com.alrivik.feature.study.result.pop.CameraResultPopLiveData as ResultLiveDataHolder
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager
import com.alrivik.model.SettingFlags
import com.alrivik.melrilio.MelriLioTouchHandler.ThresholdListener as MelriLioTouchListener
import com.alrivik.melrilio.MelriLioTouchHandler.Threshold as TouchState
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceHelper
import com.alrivik.ui.toast.ToastManager
import com.alrivik.brivanix.cache.CacheItem
import com.alrivik.brivanix.request.QuestionSolvedResponseParser
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import com.ui.edittext.ContextMenuItem
import questionnode.ModifyQuestionNodes as CameraCropCacheHelper
import app.obdalin.JsDispatcherHub
import app.camera.brightness.BarStateListener
import app.camera.brightness.ContainerListener
import message.EventDispatcher
import message.MessageIds
import mtopsdk.common.util.StringUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.capture.BitmapHolder
import app.capture.PaperInfo
import app.study.imagemodel.OcrImageInfo
import perftrace.PerfTrace
import app.jsbridge2.MelriLioApiHandler
import resultlog.ResultLogReporter
import renneto.RenneToKeys
import raldetec.RaldeTecReporter
import app.camera.stat2.ResultStatsLogger
import lormenix.CameraTabConfig
import app.exporttrace.ShareExportTrace
import java.net.URLEncoder
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Acts as window callbacks, container listener and touch-threshold listener for one result window.
 * resultContext supplies the configuration read throughout, and windowManager is used to pop,
 * remove or look behind the result window.
 */
open class CameraResultPresenter2(
    // 当前上下文
    private val resultContext: CameraResultBuilder<*>,
    // 窗口管理器
    private val windowManager: WindowManager2
) : WindowCallbacks, ContainerListener, MelriLioTouchListener {

    // 当前窗口
    private var resultWindow: CameraResultWindow? = null
    // 当前加载的 webview
    private var popView: CameraResultPopView? = null
    // 事件回调
    private var resultCallback: CameraResultHost? = null
    /**
     * imageUrl, photoLogs and dataType are read from the whole-page result in processBitmap and
     * stamped into every sub-result by fillExtraFields; dataType also goes into the outer wrapper
     * built by SubTopicCallable.
     */
    private var imageUrl: String? = null
    private var photoLogs: JSONObject? = null
    private var dataType: String? = null

    /**
     * Created lazily by submitResultAsync with a single thread, so queued sub-result conversions
     * run one after another in submit order; window state 13 shuts it down and nulls it, and a
     * later submit builds a fresh one.
     */
    private var executorService: ListeningExecutorService? = null
    /**
     * The "result" array of the whole-page response; MessageHandler walks it by array position,
     * and each entry carries an "index", a "key", an optional "rect" and, for position 0, an
     * inline "sub_result".
     */
    private var resultArray: JSONArray? = null

    // 分题管理器
    private var paperTaskManager: PaperTaskManager<BaseImageInfo>? = null
    // 窗口状态
    private var windowActive = false

    // 数据模型
    private val resultDataModel: CameraPopViewLoadManager

    // 显示弹窗需要的数据
    private val liveDataHolder = ResultLiveDataHolder()

    // 分题缓存数据
    private val subResultCache = HashMap<Int, JSONObject?>()
    // 分题 key 的缓存
    private val subKeyCache = HashMap<Int, String?>()

    // 题-id -> 搜题任务
    private val pairTaskMap = HashMap<Int, Pair<BaseImageInfo, PaperNodeTask>>()

    // 多题裁剪的缓存
    private val rectangles = ArrayList<RectF>()
    /**
     * count and angle come from the page result; angle is handed to the crop helper when a
     * question is re-cropped in modifyQuestion, and count is written to QUESTION_COUNT on both
     * success and failure, so a failed first load writes 0.
     */
    private var count = 0
    private var angle = 0

    /**
     * Receives a title text from onResourceChanged that depends on the tab and the entry config.
     */
    private val titleLiveData = MutableLiveData<String>()

    /**
     * Observed in init by BooleanStateObserver, with the lifecycle dispatcher as owner.
     */
    private val boolLiveData = EventLiveData<Boolean>()

    /**
     * JS API handler registered with JsDispatcherHub together with the result callback and the pop
     * view; its loadUrl dereferences resultWindow with !!, so it needs setResultWindow to have run
     * first.
     */
    private val stateListener: MelriLioApiHandler = object : MelriLioApiHandler(), WebViewCallbacks {
        override fun getPresenter(): CameraResultPresenter2 = this@CameraResultPresenter2

        override fun destroyLayer(): Boolean {
            resultWindow?.destroyMelriLio()
            return true
        }

        override fun loadUrl(url: String, options: MelriLioApiHandler.LoadUrlOptions): Boolean {
            // The MelriLio layer is created if needed before loading, and the event listener gets
            // this handler so it can reach the presenter through getPresenter.
            resultWindow!!.initMelriLioIfNeed(false, false)
            resultWindow!!.loadUrl(url, options, WebViewEventListener(this))
            return true
        }
    }

    /**
     * Serves as the lifecycle owner for every observer registered in init and for the state
     * listeners added later; init calls create, and onWindowStateChange calls resume, pause and
     * destroy.
     */
    private val lifecycleDispatcher = LifecycleDispatcher()
    // 是否要忽略第一个触摸事件
    private var skipFirstTouch = true
    /**
     * Array position whose sub-topic request the MessageHandler walk is waiting on, or -1 when the
     * walk is not waiting; only the request made for this position sends the next walk message.
     */
    private var subTopicWalkIndex = -1
    // 消息回调
    private val messageHandler: Handler

    /**
     * Runs at construction, so the handler binds to the constructing thread's looper and the data
     * model, observers and lifecycle exist before any window or pop view is attached.
     */
    init {
        // 创建处理多题的 main handler
        messageHandler = MessageHandler()
        // 绑定数据加载管理器
        resultDataModel = CameraPopViewLoadManager(resultContext, this)
        // 监听请求最外层数据
        resultDataModel.getResultLiveData().observeForever(
            ResourceObserver(
                this
            )
        )
        // 把数据帮忙加到生命周期分发器
        lifecycleDispatcher.addListener(resultDataModel)
        // 开始触发生命周期
        lifecycleDispatcher.create()

        // 注册结果状态变化
        boolLiveData.observe(
            lifecycleDispatcher,
            BooleanStateObserver(
                this
            )
        )

        // 注册结果展示
        liveDataHolder.getShowData().observe(
            lifecycleDispatcher,
            ShowStateObserver(
                this
            )
        )
        // 注册埋点上报
        liveDataHolder.getStatData().observe(
            lifecycleDispatcher,
            StatReportObserver(
                this
            )
        )
        // 注册结果隐藏
        liveDataHolder.getHideData().observe(
            lifecycleDispatcher,
            HideStateObserver(
                this
            )
        )
        // 注册结果标记
        liveDataHolder.getMarkData().observe(
            lifecycleDispatcher,
            TabChangeObserver(
                this
            )
        )
    }

    /**
     * Builds request parameters that reuse the cached item for reopening the result under another
     * tab. Source, extra info, QC mode and scene are copied from the current context, and entry is
     * fixed to "question-search".
     */
    private fun buildResultParams(): RequestResultBuilder {
        val param = RequestResultBuilder()
        param.cache(resultContext.getCache())
        param.backButtonShown(CameraWebPreRenderManager.getInstance().isPrerenderSwitchOn())
        param.setConfig(
            RenneToKeys.SOURCE, resultContext.getConfig(
                RenneToKeys.SOURCE, "default"
            )
        )
        param.setConfig(RenneToKeys.ENTRY, "question-search")
        param.setConfig(
            RenneToKeys.EXTRA_INFO, resultContext.getConfig(
                RenneToKeys.EXTRA_INFO, null
            )
        )
        param.setConfig(
            StudyCameraWindowConfig.QC_MODE, resultContext.getConfig(
                StudyCameraWindowConfig.QC_MODE, null
            )
        )
        param.setConfig(RenneToKeys.SCENE, resultContext.getConfig(RenneToKeys.SCENE, 0))
        param.setConfig(StudyCameraWindowConfig.QC_MODE, "normal")
        // The cast requires resultContext to be a RequestResultBuilder; any other builder type
        // throws ClassCastException here.
        param.setAnswerCallback((resultContext as RequestResultBuilder).getAnswerCallback())
        return param
    }

    /**
     * Used when no cache item exists: the request and image-process parameters are rebuilt from
     * the tab provider for id. The legacy tag doubles as the image URL, and the same config keys
     * as buildResultParams are copied.
     */
    private fun buildSubTabParams(id: NorsaNixID): RequestResultBuilder {
        val provider = NorsaNixID.getProvider(id, "")
        val builder =
            resultContext as RequestResultBuilder
        val param = RequestResultBuilder()
        param.setLegacyTag(builder.getLegacyTag())
        val param1 = provider.buildProcessParam()
        param1.setImageUrl(builder.getLegacyTag())
        param.setImageProcessParam(param1)
        param.setLegacyRequest(provider.buildRequestParam())
        param.backButtonShown(CameraWebPreRenderManager.getInstance().isPrerenderSwitchOn())
        param.backButtonShown(CameraWebPreRenderManager.getInstance().isPrerenderSwitchOn())
        param.setConfig(
            RenneToKeys.SOURCE, resultContext.getConfig(
                RenneToKeys.SOURCE, "default"
            )
        )
        param.setConfig(RenneToKeys.ENTRY, "question-search")
        param.setConfig(
            RenneToKeys.EXTRA_INFO, resultContext.getConfig(
                RenneToKeys.EXTRA_INFO, null
            )
        )
        param.setConfig(
            StudyCameraWindowConfig.QC_MODE, resultContext.getConfig(
                StudyCameraWindowConfig.QC_MODE, null
            )
        )
        param.setConfig(RenneToKeys.SCENE, resultContext.getConfig(RenneToKeys.SCENE, 0))
        param.setConfig(StudyCameraWindowConfig.QC_MODE, "normal")
        // The builder's flag is set to false before the parameters are returned.
        param.getFlags().setFlag(false)
        return param
    }

    /**
     * Produces the stat parameters plus a "query" entry holding the query image of the current
     * answer. Any missing level in the answer chain throws inside the try and leaves "query" as an
     * empty string.
     */
    private fun buildQueryParams(): HashMap<String, String> {
        val map = ResultStatsLogger.buildStatParams(
            resultContext.getSubTabId(),
            resultContext.getConfig(
                RenneToKeys.SOURCE, "default"
            ),
            resultContext.getConfig(
                RenneToKeys.QUERY_SOURCE, null
            ),
            resultContext.getConfig(
                RenneToKeys.ENTRY, null
            ),
            resultContext.getConfig(
                StudyCameraWindowConfig.QC_MODE, null
            ),
            resultContext.getConfig(
                RenneToKeys.SCENE, 0
            ),
            null
        )
        // An absent live-data value fails the cast or the !! chain, and both cases are caught
        // below.
        try {
            val data =
                resultDataModel.getResultLiveData().value as Resource<QuestionSolvedResponseParser.AnswerDataWrapper?>
            map["query"] = data.getData()!!.getData()!!
                .data!!.data.data.query_img
        } catch (ignore: Exception) {
            map["query"] = ""
        }
        return map
    }

    /**
     * Null results are ignored. Otherwise the JSON is turned into an AnswerDataWrapper on the
     * single worker thread, and the resulting future goes to submitPaperFuture, which hands it to
     * resultDataModel.loadAnswerAsync.
     */
    private fun submitResultAsync(result: JSONObject?) {
        if (result == null) {
            return
        }
        if (executorService == null) {
            executorService = MoreExecutors.listeningDecorator(
                Executors.newFixedThreadPool(1)
            )
        }
        submitPaperFuture(
            executorService!!.submit(
                SubTopicCallable(
                    result
                )
            )
        )
    }

    /**
     * Fetches one sub-question's result by its image key. It builds a one-node chain that calls
     * the sub-topic API, wraps the chain in a PaperNodeTask, records it in pairTaskMap under index
     * so modifyQuestion can cancel it, and queues it on the shared task manager, which runs up to
     * three channels at once.
     */
    private fun requestSubTopic(key: String?, index: Int) {
        // A null or blank key returns before any task is created, so nothing is cached or
        // requested for that index.
        if ((key == null) or !StringUtils.isNotBlank(key)) {
            return
        }

        getOrCreateTaskManager()
        val ts = System.currentTimeMillis()
        val imageInfo = BaseImageInfo()
        val chain = ProcessChainBuilder.fromNode(object :
                IProcessNode<Any?, PageAnswerResponse, BaseImageInfo>(
                    "sub_topic"
                ) {
                override fun processInner(
                    ctx: ProcessContext<BaseImageInfo?>,
                    input: Any?,
                    callback: NodeCallback<PageAnswerResponse, BaseImageInfo?>
                ) {
                    // The host comes from CMS config when it is a valid URL; otherwise the fixed
                    // fallback is used, and the developer pre-environment setting overrides both.
                    val cmsUrl =
                        CmsUtil.getString("cms_use_study_new_url_host", "https://answers.example")
                    // 校验配置是否合法
                    var host = if (URLUtil.isValidUrl(cmsUrl)) cmsUrl else "https://answers.example"
                    if (CameraDevSettings.isPreEnv()) {
                        host = "https://answers-staging.example"
                    }
                    // 先 host 地址再路径
                    val path =
                        "/api/photo/v1/subtheme?subImageKey=$key&is_security=true"
                    val params = com.alibaba.fastjson.JSONObject()
                    params.put("product", "photo_page")
                    params.put("subImageKey", key)
                    requestWithHost(
                        host,
                        path,
                        params,
                        PageAnswerResponse::class.java,
                        object : com.alrivik.feature.selsara.api.ResultCallback<PageAnswerResponse> {
                            // Only a non-null response with code 0 and non-empty data counts as
                            // success; any other response, like onError, reports failure to the
                            // chain with no output.
                            override fun onSuccess(`object`: PageAnswerResponse?) {
                                val data =
                                    `object` as PageAnswerResponse?
                                if (data != null && data.getCode() == 0 && !TextUtils.isEmpty(
                                        data.getData()
                                    )
                                ) {
                                    callback.onResult(true, ctx, data)
                                } else {
                                    callback.onResult(false, ctx, null)
                                }
                            }

                            override fun onError(s: Int, msg: String?) {
                                callback.onResult(
                                    false, ctx, null
                                )
                            }
                        },
                        UUID.randomUUID().toString()
                            .replace("-", ""), 30000,
                        ShareExportTrace.buildTraceInfo()
                    )
                }
            }.setEnableCacheOutput(true))
        val paperNodeTask = PaperNodeTask(chain)
        // Runs when the task ends. On success the response's data string is parsed as JSON,
        // stamped and posted, and then cached under index so a later showResultAt serves it
        // without a new request.
        paperNodeTask.addListener(NodeResultListener { success, node ->
            ULog.i("CameraResultWindow", "requestSubTopicData: cost= " + (System.currentTimeMillis() - ts))
            if (success) {
                val response = node!!.consume() as PageAnswerResponse?
                try {
                    val result = JSONObject(response!!.getData())
                    fillAndPostResult(result, index)
                    subResultCache[index] = result
                } catch (ignore: Exception) {
                }
            }
            // The walk's own request sends the next sub-topic message whether or not it
            // succeeded, so one failure does not stall the chain. If the response fails to parse,
            // nothing is cached for this index and showResultAt will request it again later.
            if (index == subTopicWalkIndex) {
                subTopicWalkIndex = -1
                sendSubTopicMessage(index + 1)
            }
        })
        // Replaces any earlier task recorded for this index, so modifyQuestion only cancels the
        // latest one.
        pairTaskMap[index] = Pair(imageInfo, paperNodeTask)
        paperTaskManager!!.addTask(imageInfo, paperNodeTask)
    }

    // 补充字段后把分题结果发给数据模型
    private fun fillAndPostResult(result: JSONObject?, index: Int) {
        try {
            fillExtraFields(result, index)
            val message = JSONObject()
            message.put("data", result)
            postResultData(message)
        } catch (ignore: Exception) {
        }
    }

    // 给结果增加自己的字段
    open fun fillExtraFields(result: JSONObject?, index: Int) {
        if (result == null) {
            return
        }
        try {
            result.put("image_url", imageUrl)
            result.put("photo_logs", photoLogs)
            result.put("data_type", dataType)
            result.put("index", index)
        } catch (ignore: JSONException) {
        }
    }

    // 处理修改题目
    open fun modifyQuestion(index: Int, rectF: RectF) {
        // 数据越界
        if (index < 0 || index >= rectangles.size) {
            return
        }

        // 校验下题目信息
        val answerData = resultDataModel.getResultLiveData().value as Resource<QuestionSolvedResponseParser.AnswerDataWrapper?>?
        val query: String?
        if (answerData == null || answerData.getData() == null || answerData.getData()!!
                .getData() == null
        ) {
            query = ""
        } else {
            query = answerData.getData()!!.getData()!!
                .data!!.data.data.query_img
        }
        ResultStatsLogger.statModifyQuestion(query, index)

        getOrCreateTaskManager()
        val old = pairTaskMap[index]
        // 取消掉这道题目对应的分题任务
        if (old != null) {
            // 如果这道题目的分题任务已经返回就不取消了
            if (!old.second.isTerminal()) {
                paperTaskManager!!.cancelTask(old.first, old.second)
            } else {
                subResultCache[index] = null
            }
        }
        val ts = System.currentTimeMillis()
        // The first node starts from the cached image when one exists, and otherwise from the
        // request builder, which requires resultContext to be a RequestResultBuilder.
        val node =
            if (resultContext.getCache() != null) CameraCropCacheHelper.fromCache(
                rectF, angle, resultContext.getCache()
            ) else CameraCropCacheHelper.fromBuilder(
                rectF,
                angle,
                (resultContext as RequestResultBuilder)
            )
        // 利用上面传递过来的结果直接开始搜题
        val chain = ProcessChainBuilder
            .fromNode(node)
            .then(CameraCropCacheHelper.requestNode())
            .then(
                object : IProcessNode<Any?, Any, Any>(
                    "cache"
                ) {
                    override fun processInner(
                        ctx: ProcessContext<Any?>,
                        input: Any?,
                        callback: NodeCallback<Any, Any?>
                    ) {
                        // The request node's wrapper holds the answer under webResultContent; its
                        // "data" object is stamped and cached under this index. A missing object
                        // throws, and the chain then fails.
                        val data = input as QuestionSolvedResponseParser.AnswerDataWrapper?
                        val id = index
                        try {
                            val result = data!!.webResultContent!!.getJSONObject("data")
                            fillExtraFields(result, id)
                            subResultCache[id] = result
                        } catch (e: Exception) {
                            callback.onResult(false, ctx, null)
                            return
                        }
                        callback.onResult(true, ctx, data)
                    }
                }.setEnableCacheOutput(true))
        val paperNodeTask = PaperNodeTask(chain)
        paperNodeTask.withBizName(NorsaNixID.STUDY_TOPIC_WHOLE.getUniqueTabId())
        paperNodeTask.withTag("modify_question")
        // Failure at any node shows one toast. Success needs both data and HTTP 200, otherwise a
        // different toast is shown.
        paperNodeTask.addListener(NodeResultListener { success, taskNode ->
            if (!success) {
                ToastManager.getInstance()
                    .showCommonToast(ResourceHelper.getString(R.string.CameraResultWindowPresenter_24ffec6f), 1)
            } else {
                val wrapper = taskNode!!.consume() as QuestionSolvedResponseParser.AnswerDataWrapper
                if (wrapper.getData() != null && wrapper.httpCode == 200) {
                    // Re-reads the result the cache node stored under index. When the cache map is
                    // empty, null is posted, which results in an empty message.
                    fillAndPostResult(if (subResultCache.isNotEmpty()) subResultCache[index] else null, index)
                    showResultAt(index)
                } else {
                    ToastManager.getInstance()
                        .showCommonToast(ResourceHelper.getString(R.string.CameraResultWindowPresenter_b32af403), 1)
                }
            }
        })
        val imageInfo: BaseImageInfo = BaseImageInfo()
        pairTaskMap[index] = Pair(imageInfo, paperNodeTask)
        paperTaskManager!!.addTask(imageInfo, paperNodeTask)
        // Shows the web loading indicator; onResourceFinished sends the matching hide event.
        sendLoadingEvent()
    }

    /**
     * Called with the answer resource. For the whole-topic tab opened with entry "question-search"
     * it posts a back-to-single title and logs a stat. For any other tab it posts a view-all title
     * and logs a stat when the answer holds more than one question.
     */
    protected open fun onResourceChanged(resource: Resource<QuestionSolvedResponseParser.AnswerDataWrapper>?) {
        if (TextUtils.equals(
                resultContext.getSubTabId().getUniqueTabId(),
                NorsaNixID.STUDY_TOPIC_WHOLE.getUniqueTabId()
            )
        ) {
            // The entry config defaults to "capture" here, so a missing entry takes the no-title
            // path.
            if (TextUtils.equals(
                    "question-search", resultContext.getConfig(
                        RenneToKeys.ENTRY, "capture"
                    )
                )
            ) {
                titleLiveData.postValue("返回查看单题结果")
                if (resource != null) {
                    try {
                        // The stat needs both the query image and photo logs, so every level is
                        // null-checked first; the catch only logs.
                        if (resource.getData() != null && resource.getData()!!.getData() != null && resource
                                .getData()!!.getData()!!.data != null && resource.getData()!!
                                .getData()!!.data!!.data != null && resource
                                .getData()!!.getData()!!.data!!.data.data != null && resource
                                .getData()!!.getData()!!.data!!.data.data.query_img != null && resource
                                .getData()!!.getData()!!.data!!.data.data.photoLogs != null
                        ) {
                            ResultStatsLogger.statBackToSingle(
                                resource.getData()!!.getData()!!.data!!.data.data.query_img,
                                resource.getData()!!.getData()!!.data!!.data.data.photoLogs.chid
                            )
                        }
                    } catch (ignore: Exception) {
                        LogUtil.error("", ignore)
                    }
                }
            }
        } else {
            // questionNum counts as 0 when the inner answer data is null, which skips the title;
            // for example, 2 questions post the title.
            val questionNum =
                if (resource!!.getData()!!.getData() != null) resource.getData()!!.getData()!!.data!!.data.data.questionNum else 0
            if (questionNum > 1) {
                titleLiveData.postValue("题目含多题，查看全部结果")
                if (resource.getData() != null && resource.getData()!!.getData() != null && resource
                        .getData()!!.getData()!!.data != null && resource
                        .getData()!!.getData()!!.data!!.data != null && resource
                        .getData()!!.getData()!!.data!!.data.data != null && resource
                        .getData()!!.getData()!!.data!!.data.data.query_img != null && resource
                        .getData()!!.getData()!!.data!!.data.data.photoLogs != null
                ) {
                    ResultStatsLogger.statMultiQuestion(
                        resource.getData()!!.getData()!!.data!!.data.data.query_img,
                        resource.getData()!!.getData()!!.data!!.data.data.photoLogs.chid
                    )
                }
            }
        }
    }

    /**
     * The window is destroyed, then popped when it is on top and removed otherwise, without
     * animation. Only the shared sub-topic task manager is cleared; processBitmap's own manager is
     * not.
     */
    open fun closeResultWindow() {
        resultWindow?.destroy()
        if (windowManager.getCurrentWindow() === resultWindow) {
            windowManager.popWindow(false)
        } else {
            windowManager.removeWindow(resultWindow, false)
        }
        // clear paper task manager
        paperTaskManager?.clearAll()
    }

    fun getLiveDataHolder(): ResultLiveDataHolder {
        return liveDataHolder
    }

    /**
     * Builds the manager lazily on first use and keeps it for both sub-topic requests and re-crop
     * searches, with channel concurrency 3 and the name "question_search".
     */
    protected open fun getOrCreateTaskManager(): PaperTaskManager<BaseImageInfo>? {
        if (paperTaskManager != null) {
            return paperTaskManager!!
        }
        val builder = PaperTaskManager.Builder2<BaseImageInfo>()
        builder.setChannelConcurrency(3)
        builder.setName("question_search")
        paperTaskManager = builder.build()
        return paperTaskManager!!
    }

    /**
     * Same inputs as buildQueryParams, except that the current answer data from the data model is
     * passed to the stat builder instead of null.
     */
    open fun buildStatParams(): HashMap<String, String> {
        return ResultStatsLogger.buildStatParams(
            resultContext.getSubTabId(),
            resultContext.getConfig(
                RenneToKeys.SOURCE, "default"
            ),
            resultContext.getConfig(
                RenneToKeys.QUERY_SOURCE, null
            ),
            resultContext.getConfig(
                RenneToKeys.ENTRY, null
            ),
            resultContext.getConfig(
                StudyCameraWindowConfig.QC_MODE, null
            ),
            resultContext.getConfig(
                RenneToKeys.SCENE, 0
            ),
            resultDataModel.getAnswerData()
        )
    }

    open fun getMelriLio(): CameraResultPopView? = popView

    open fun getTitleLiveData() = titleLiveData

    open fun getBoolLiveData(): EventLiveData<Boolean> = boolLiveData

    fun setResultData(value: String) {
        resultDataModel.setResultData(value)
    }

    /**
     * A new pop view replaces the old one as a lifecycle listener. The JS API handler gets its
     * layer, and the trio of callback, view and handler is registered with JsDispatcherHub.
     */
    open fun bindMelriLio(pv: CameraResultPopView) {
        if (popView !== pv) {
            unregisterStateListener(popView)
        }
        popView = pv
        stateListener.setLayer(pv.getMelriLioLayer())
        registerStateListener(pv)
        // resultCallback may still be null if setResultCallback has not run; setResultCallback
        // calls register again with the same three objects.
        JsDispatcherHub.getInstance().register(resultCallback, popView, stateListener)
        resultDataModel.bindMelriLio(pv)
    }

    /**
     * Every action is first forwarded to the pop view. "QuestionSearchDataApply" shows the result
     * at the payload's "index", which optInt reads as 0 when absent. "captcha_unlock" retries with
     * the verification fields from the payload.
     */
    open fun onJsEvent(
        action: String?, result: JSONObject?
    ) {
        popView?.sendMessage(action, result)
        if (TextUtils.equals(action, "QuestionSearchDataApply") && result != null) {
            showResultAt(result.optInt("index"))
        } else if (TextUtils.equals(action, "captcha_unlock")) {
            if (result == null) {
                return
            }
            // For any biz other than "page", a single-topic request is rebuilt with a fresh
            // request id and the verification fields, mapped to an answer wrapper, and its future
            // is posted to submitPaperFuture.
            if (!TextUtils.equals("page", result.optString("biz", ""))) {
                val config = NorsaNixID.getProvider(NorsaNixID.STUDY_TOPIC, "")
                val param1 = config.buildProcessParam()
                param1.setRequestType("postUrl")
                val request = config.buildRequestParam()
                request.addExtend("b_id", StudyNativeRequestHepler.createRequestId())
                request.setAliSig(result.optString("aliSig"))
                request.setAliSessionId(result.optString("aliSessionId"))
                request.setAliToken(result.optString("aliToken"))
                request.setAliScene(result.optString("aliScene"))
                request.setPhoto(result.optString("photo"))
                val chain = StudyNativeRequestHepler.buildRequestChain(request, param1, false)
                val future =
                    TopicPrefetchHelper.toFuture(chain.map(AnswerWrapperMapper()))
                ThreadManager.post(2) {
                    submitPaperFuture(future)
                }
            } else {
                // For biz "page", the whole-page search is rerun with the payload, so
                // processBitmap puts the photo and verification fields into the request info.
                loadWebResult(result)
            }
        }
    }

    // 点击进入到剪裁编辑
    open fun openCropEdit(bitmap: Bitmap?) {
        val builder = CameraCropController.CropRequestBuilder.create(null)
        builder.setConfig(RenneToKeys.ENTRY, "edit")
        val flagsBuilder = StudyWindowFlags.Builder2()
        flagsBuilder.put(StudyWindowFlags.POP_TO_EXIST, true)
        builder.setLaunchMode(flagsBuilder.build())
        EventDispatcher.getInstance().sendMessage(
            MessageIds.MSG_OPEN_CAMERA_CROP, 0, 0,
            builder
        )
        RaldeTecReporter.reportImageCaptureSimple(
            resultContext.getSubTabId(),
            resultContext.getConfig(
                RenneToKeys.SOURCE, "default"
            ),
            resultContext.getConfig(
                RenneToKeys.QUERY_SOURCE, null
            ),
            "edit",
            resultContext.getConfig(
                StudyCameraWindowConfig.QC_MODE, null
            ),
            resultContext.getConfig(
                RenneToKeys.SCENE,
                0
            )
        )
    }

    /**
     * Reopens the study camera on the current tab. Topic-like tabs (single topic, whole topic,
     * textbook assistant, wrong question) are mapped to the quick or the deep AI question subtab
     * based on the stored mode setting, which defaults to the quick mode.
     */
    open fun openSubTab(needResetCamera: Boolean) {
        val flagsBuilder = StudyWindowFlags.Builder2()
        flagsBuilder.put(StudyWindowFlags.POP_TO_EXIST, needResetCamera)
        val flags = flagsBuilder.build()
        var id = resultContext.getSubTabId()
        if (NorsaNixID.STUDY_TOPIC == id || NorsaNixID.STUDY_TOPIC_WHOLE == id || NorsaNixID.STUDY_TEXTBOOK_ASSISTANT == id || NorsaNixID.WRONG_QUESTION == id) {
            val value = SettingFlags.getString(
                "ai_deep_seek_mode", StudyTopicMode.QUICK_MODE.name
            )
            id =
                if (StudyTopicMode.valueOf(value) == StudyTopicMode.QUICK_MODE) NorsaNixID.STUDY_QUICK_QUESTION else NorsaNixID.STUDY_AI_DEEP_QUESTION
        }
        // The pair sent as TAB_PAIR holds the current tab and the target subtab, for example the
        // topic tab paired with the quick-question subtab.
        val pair = Pair<String, String>(resultContext.getSubTabId().getTab(), id.getSubTab())
        val tabBuilder = CameraTabManager2.Builder2()
        tabBuilder.setTabs(CameraTabConfig.getTabList())
        val configBuilder = StudyCameraWindowConfig.Builder2()
        configBuilder.setTabConfig(tabBuilder.build())
        configBuilder.putValue(
            RenneToKeys.SOURCE, resultContext.getConfig(
                RenneToKeys.SOURCE, null
            )
        )
        configBuilder.putValue(
            StudyCameraWindowConfig.QC_MODE, resultContext.getConfig(
                StudyCameraWindowConfig.QC_MODE, null
            )
        )
        configBuilder.putValue(RenneToKeys.TAB_PAIR, pair)
        val config = configBuilder.build()
        EventDispatcher.getInstance().sendMessage(
            MessageIds.MSG_OPEN_STUDY_CAMERA, 0, 0,
            StudyWindowController.OpenCameraParams(config, flags)
        )
    }

    /**
     * Serves index from the sub-result cache when present. Otherwise it requests the index using
     * the key stored by the walk, and a null key is a no-op. The data model is told about the new
     * index in both cases.
     */
    open fun showResultAt(index: Int) {
        var resultObject: JSONObject? = null
        if (subResultCache.isNotEmpty()) {
            resultObject = subResultCache[index]
        }
        if (resultObject != null) {
            fillAndPostResult(resultObject, index)
        } else {
            requestSubTopic(subKeyCache[index], index)
        }
        resultDataModel.forwardWindowState(index)
    }

    /**
     * State listeners receive lifecycle events through the dispatcher, the same one the init
     * observers use as owner.
     */
    override fun registerStateListener(listener: BarStateListener) {
        lifecycleDispatcher.addListener(listener)
    }

    override fun onPositionChanged(
        touchState: Array<TouchState>,
        position: Float,
        fromIndex: Int,
        toIndex: Int,
        fromTouch: Boolean
    ) {
    }

    /**
     * Stores the host callback, re-registers the JS dispatcher trio with it, and adds it as a
     * lifecycle listener.
     */
    open fun setResultCallback(resultCallback: CameraResultHost) {
        this.resultCallback = resultCallback
        JsDispatcherHub.getInstance().register(this.resultCallback, popView, stateListener)
        registerStateListener(resultCallback)
    }

    /**
     * Must run before loading or showing results, because loadWebResult, processBitmap,
     * showResultPop and stateListener.loadUrl dereference the window with !!.
     */
    open fun setResultWindow(window: CameraResultWindow) {
        resultWindow = window
        resultDataModel.setWindow(window)
    }

    /**
     * The trace marks wrap the data model's display of the loading pop view.
     */
    fun loadUrlPrepare() {
        PerfTrace.Tracer.mark(true, "TraceRoot", "LoadUrlPrepare")
        resultDataModel.showLoadingPopView()
        PerfTrace.Tracer.mark(false, "TraceRoot", "LoadUrlPrepare")
    }

    override fun onThresholdReached(touchState: Array<TouchState>, index: Int) {
    }

    /**
     * The first callback after construction is dropped. Later, outside the whole-topic tab,
     * selecting an index whose state is 0 schedules exitResult 100 ms later through ThreadManager.
     */
    override fun onIndexSelected(touchState: Array<TouchState>, percent: Float, index: Int) {
        if (skipFirstTouch) {
            skipFirstTouch = false
            return
        }
        if (!TextUtils.equals(
                resultContext.getSubTabId().getUniqueTabId(),
                NorsaNixID.STUDY_TOPIC_WHOLE.getUniqueTabId()
            )
        ) {
            if (touchState[index].getState() == 0) {
                ThreadManager.postDelayed(2, this::exitResult, 100L)
            }
        }
    }

    /**
     * Open hook through which every answer future reaches the data model; the page result,
     * sub-results and captcha retries all pass here.
     */
    open fun submitPaperFuture(result: ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper>) {
        resultDataModel.loadAnswerAsync(result, true)
    }

    /**
     * Dispatches {"data":{"is_show":"true","data_type":"show_loading"}} to the web side;
     * onResourceFinished sends the same shape with "false".
     */
    protected open fun sendLoadingEvent() {
        val data = JSONObject()
        val message = JSONObject()
        try {
            data.put("is_show", "true")
            data.put("data_type", "show_loading")
            message.put("data", data)
        } catch (ignore: JSONException) {
        }
        JsSdkManager.getInstance().dispatchEvent("QKEVT_OnReceiveMessage", message)
    }

    /** The answer resource reached a final state: the loading shown by sendLoadingEvent is hidden. */
    open fun onResourceFinished() {
        val data = JSONObject()
        val message = JSONObject()
        try {
            data.put("is_show", "false")
            data.put("data_type", "show_loading")
            message.put("data", data)
        } catch (ignore: JSONException) {
        }
        JsSdkManager.getInstance().dispatchEvent("QKEVT_OnReceiveMessage", message)
    }

    /**
     * Message code used by sendSubTopicMessage and checked by MessageHandler, so only walk
     * messages are handled.
     */
    private val what = 2101778
    /**
     * Logs the exit stat, then closes. With RETAKE_WHEN_CLOSE, a crop window directly behind is
     * removed first, and when no close button is shown the camera tab is reopened with
     * POP_TO_EXIST.
     */
    open fun exitResult() {
        ResultStatsLogger.statExit(
            resultContext.getSubTabId(),
            resultContext.getConfig(
                RenneToKeys.SOURCE, "default"
            ),
            resultContext.getConfig(
                RenneToKeys.QUERY_SOURCE, null
            ),
            resultContext.getConfig(
                RenneToKeys.ENTRY, null
            ),
            resultContext.getConfig(
                StudyCameraWindowConfig.QC_MODE, null
            ),
            resultContext.getConfig(RenneToKeys.SCENE, 0),
            resultDataModel.getAnswerData()
        )
        if (resultContext.getConfig<Boolean>(
                CameraResultBuilder.RETAKE_WHEN_CLOSE, false
            )
        ) {
            val previousWindow = windowManager.getWindowBehind(resultWindow)
            if (previousWindow is CameraCropWindow) {
                windowManager.removeWindow(previousWindow, true)
            }
            closeResultWindow()
            // 不展示 close 就回到 tab
            if (!resultContext.isCloseButtonShown()) {
                openSubTab(true)
            }
        } else {
            closeResultWindow()
        }
    }

    fun unregisterStateListener(listener: BarStateListener?) {
        lifecycleDispatcher.removeListener(listener)
    }

    /** Listener of the result states besides the result view; null only drops the earlier one. */
    private var resultListener: BarStateListener? = null

    /**
     * The previous listener is removed from the dispatcher before the new one is added, so at most
     * one listener set here is registered.
     */
    open fun setResultListener(listener: BarStateListener?) {
        unregisterStateListener(resultListener)
        resultListener = listener
        listener?.let { registerStateListener(it) }
    }

    /**
     * A null message is dropped; any other message is handed to the data model to render.
     */
    open fun postResultData(result: JSONObject?) {
        if (result != null) {
            resultDataModel.showResponseFromJson(result)
        }
    }

    override fun onContextMenuHide() {
        // do nothing
    }

    override fun onContextMenuItemClick(
        item: ContextMenuItem,
        customData: Any?
    ) {
        // do nothing
    }

    override fun onContextMenuShow() {
        // do nothing
    }

    /**
     * Returns the window behind the result window, whatever view is passed in.
     */
    override fun onGetViewBehind(view: View): View? {
        return windowManager.getWindowBehind(resultWindow)
    }

    /**
     * Pops only when the result window is on top, so an exit event for a covered window does
     * nothing.
     */
    override fun onWindowExitEvent(immediately: Boolean) {
        if (windowManager.getCurrentWindow() === resultWindow) {
            windowManager.popWindow(immediately)
        }
    }

    /**
     * Back is consumed on key-up even when the result window is covered, and it exits only when
     * the window is on top; back key-down and other keys return false.
     */
    override fun onWindowKeyEvent(window: AbsWindow, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            if (windowManager.getCurrentWindow() === resultWindow) {
                exitResult()
            }
            return true
        }
        return false
    }

    /**
     * windowActive makes resume and pause fire only on transitions. For example, states 1 then 17
     * resume once, and a following 3 pauses once.
     */
    override fun onWindowStateChange(window: AbsWindow, newState: Byte) {
        when (newState.toInt()) {
            17, 1, 0 -> {
                if (windowActive) return
                windowActive = true
                StudyLog.logInfo("CameraResultWindow", "on window active")
                lifecycleDispatcher.resume()
            }
            3, 16, 4 -> {
                if (!windowActive) return
                windowActive = false
                StudyLog.logInfo("CameraResultWindow", "on window inactive")
                lifecycleDispatcher.pause()
            }

            // State 13 destroys the lifecycle, commits the perf trace with query params, and
            // unregisters the JS dispatcher bindings added in bindMelriLio and
            // setResultCallback.
            13 -> {
                lifecycleDispatcher.destroy()
                PerfTrace.Tracer.INSTANCE.commit(buildQueryParams())
                JsDispatcherHub.getInstance().unregister(resultCallback, popView, stateListener)
                // shutdown lets already submitted conversions run but rejects new ones; nulling
                // the field makes a later submitResultAsync build a new executor.
                executorService?.shutdown()
                executorService = null
            }
        }
    }

    /**
     * Pushes the current stat parameters as page properties of the result window.
     */
    open fun statOpen() {
        StatAgent.updatePageProperties(resultWindow, buildStatParams())
    }

    override fun popBackgroundWindow(window: AbsWindow) {
        // do nothing
    }

    /**
     * Reruns the whole-page search with no payload, so the request info carries no photo or
     * verification fields.
     */
    open fun reloadResult() {
        loadWebResult(null)
    }

    // 加载结果
    fun loadWebResult(result: JSONObject?) {
        // The web view is created and paused before processing, so nothing renders until
        // showMelriLio is called.
        resultWindow!!.initMelriLioIfNeed(true, true)
        resultWindow!!.pauseWebView()
        // A bitmap cache item is processed directly. With the "history" source, the legacy tag is
        // loaded through Glide without disk caching, and the decoded bitmap is processed when
        // ready.
        val item: Any? = resultContext.getCache()
        if (item is CacheItem.BitmapCache) {
            processBitmap(item.getBitmap(), result)
        } else {
            if (TextUtils.equals(
                    resultContext.getConfig(RenneToKeys.SOURCE, "default"),
                    "history"
                )
            ) {
                Glide.with(AppContextHolder.getContext()).asBitmap().load(
                        (resultContext as RequestResultBuilder).getLegacyTag()
                    ).apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(
                        object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                processBitmap(resource, result)
                            }
                        })
            }
        }
    }

    /**
     * Runs the whole-page search for one bitmap. A null bitmap shows the load error instead. The
     * chain passes the bitmap through compression, builds the request info, uploads it, and copies
     * the outcome into the task's OcrImageInfo, which the listener then reads.
     */
    private fun processBitmap(bitmap: Bitmap?, result: JSONObject?) {
        if (bitmap == null) {
            resultWindow!!.showLoadError()
            return
        }
        val chain = ProcessChainBuilder.fromNode(object : IProcessNode<Any?, Any, Any>("") {
            override fun processInner(
                ctx: ProcessContext<Any?>,
                input: Any?,
                callback: NodeCallback<Any, Any?>
            ) {
                // Seeds the chain by wrapping the bitmap so the compression node can consume it.
                callback.onResult(true, ctx, BitmapHolder(bitmap))
            }
        }).then(PicCompressProcessNode<CaptureProcessContext>("algorithm", false))
            .then(object : IProcessNode<Any?, Any, Any>(
                "openWindow"
            ) {
                override fun processInner(
                    ctx: ProcessContext<Any?>,
                    input: Any?,
                    callback: NodeCallback<Any, Any?>
                ) {
                    // The compression node's output is cast to a smart image cache item, whose key
                    // identifies the uploaded image in the request info.
                    val item = input as CacheItem.SmartImageCache
                    val info: PaperInfo
                    if (result == null) {
                        info = PaperInfo(
                            null, null, item.getKey(), null,
                            "photo_page", -1
                        )
                    } else {
                        // With a payload, the photo and the verification fields are added so the
                        // retried request carries them.
                        info = PaperInfo(
                            null, null, item.getKey(),
                            result.optString("photo"), "photo_page", -1
                        )
                        info.putParam("tab_type", NorsaNixID.STUDY_TOPIC_WHOLE.getTab())
                        info.putParam("aliSig", result.optString("aliSig"))
                        info.putParam("aliSessionId", result.optString("aliSessionId"))
                        info.putParam("aliToken", result.optString("aliToken"))
                        info.putParam("aliScene", result.optString("aliScene"))
                    }
                    // The IP lookup may throw, and the request then goes without an "ip" param.
                    try {
                        info.putParam("ip", SystemUtil.getIpAddress())
                    } catch (ignore: Exception) {
                    }
                    val tabId = NorsaNixID.STUDY_TOPIC_WHOLE
                    info.putParam("tab_type", tabId.getTab())
                    info.putParam("sub_tab", tabId.getSubTab())
                    info.putParam("dn", UsSPModel.getInstance().getDn())
                    info.putParam(
                        "query_source",
                        resultContext.getConfig<String>(RenneToKeys.QUERY_SOURCE, "default")
                    )
                    info.putParam("prefetch", "2")
                    info.putParam(
                        "aged_verify",
                        CMSService.getInstance().getParamConfig("camera_result_aged_verfiy", "0")
                    )
                    // The A/B data ids are URL-encoded as UTF-8; an encoding failure only drops
                    // the "bucket" param.
                    try {
                        info.putParam("bucket",
                            URLEncoder.encode(
                                ABTestHelper.getInstance().getDataIds(),
                                "utf-8"
                            )
                        )
                    } catch (ignore: Exception) {
                    }
                    callback.onResult(true, ctx, info)
                }
            })
            .then(PhotoFilterUploadNode<OcrImageInfo>() as IProcessNode<Any, Any?, Any>)
            .then(object : IProcessNode<Any?, Any, Any>("PaintFinish") {
                override fun processInner(
                    ctx: ProcessContext<Any?>,
                    input: Any?,
                    callback: NodeCallback<Any, Any?>
                ) {
                    // Copies the response out of PaperInfo into the task's global OcrImageInfo:
                    // title becomes the crop path and subtitle the image path. The secondary path
                    // becomes the grade only when no grade is set.
                    val info = input as PaperInfo
                    val imageInfo = ctx.global as OcrImageInfo
                    imageInfo.setCropPath(info.getTitle())
                    imageInfo.setImagePath(info.getSubtitle())
                    if (imageInfo.getGrade() == null || imageInfo.getGrade()!!.isEmpty()) {
                        imageInfo.setGrade(info.getSecondaryPath())
                    }
                    imageInfo.setExtraJson(info.getExtraJson())
                    val keyValuePair = HashMap<String, String>()
                    (ctx.global as OcrImageInfo).setParams(keyValuePair)
                    ResultLogReporter.reportResult(keyValuePair)
                    callback.onResult(true, ctx, null)
                }
            })
        // A manager is built per call with default settings and is kept apart from
        // paperTaskManager, so closeResultWindow's clearAll does not reach this task.
        val manager = PaperTaskManager.Builder2<OcrImageInfo>().build()
        val paperNodeTask = PaperNodeTask(chain)
        paperNodeTask.withTag(NorsaNixID.STUDY_TOPIC_WHOLE.getUniqueTabId())
        paperNodeTask.withBizName(NorsaNixID.STUDY_TOPIC_WHOLE.getUniqueTabId())
        val imageInfo = OcrImageInfo()
        // On success with a result JSON, the per-page caches are reset before the new page's
        // fields are read, so sub-results of an earlier page cannot be served for this one.
        paperNodeTask.addListener(NodeResultListener { success, node ->
            val resultJson = imageInfo.getResultJson()
            if (success && resultJson != null) {
                val statMap = HashMap<String, String>()
                statMap["result_data"] = resultJson.toString()
                statMap.putAll(paperNodeTask.getLastContext()!!.statInfo.toStatMap())
                ResultLogReporter.reportResult(statMap)
                rectangles.clear()
                subResultCache.clear()
                subKeyCache.clear()
                count = resultJson.optInt("count")
                angle = resultJson.optInt("angle")
                resultContext.setConfig(RenneToKeys.QUESTION_COUNT, count)
                imageUrl = resultJson.optString("image_url")
                photoLogs = resultJson.optJSONObject("photo_logs")
                val array = resultJson.optJSONArray("result")
                resultArray = array
                if (array != null && array.length() > 0) {
                    // Each entry's "rect" is read as left, top, right, bottom; for example
                    // [10,20,110,220] becomes RectF(10,20,110,220). Entries with no rect or
                    // non-integer values add nothing.
                    for (i in 0 until resultArray!!.length()) {
                        val rect = resultArray!!.optJSONObject(i).optJSONArray("rect")
                        if (rect != null) {
                            try {
                                val left = rect.getInt(0)
                                val top = rect.getInt(1)
                                val right = rect.getInt(2)
                                val bottom = rect.getInt(3)
                                rectangles.add(RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat()))
                            } catch (ignore: JSONException) {
                            }
                        }
                    }
                }
                dataType = resultJson.optString("data_type")
                // The pop is opened through ThreadManager with the page result, while the walk
                // over sub-results starts at position 0 on the message handler.
                ThreadManager.post(2) {
                    showResultPop(this, resultJson)
                }
                sendSubTopicMessage(0)
            } else {
                val errorMessage = if (node != null) node.getErrorMessage() else "unknown"
                resultContext.setConfig(RenneToKeys.QUESTION_COUNT, count)
                val message = JSONObject()
                try {
                    val firstResult = JSONObject()
                    firstResult.put("index", 0)
                    val subResult = JSONObject()
                    subResult.put("questions", JSONArray())
                    firstResult.put("sub_result", subResult)
                    firstResult.put("fetch_error", errorMessage)
                    message.put("result", firstResult)
                    dataType = "smPageSearch"
                    ThreadManager.post(2) {
                        val options = MelriLioApiHandler.LoadUrlOptions()
                        options.withAnimation = true
                        options.state = 2
                        options.top = 0
                        options.topMode = 2
                        resultWindow!!.refreshMelriLioConfig(options)
                    }
                } catch (ignore: JSONException) {
                }
                submitResultAsync(message)
                val statMap = HashMap<String, String>()
                statMap["error_msg"] = errorMessage
                statMap["msg"] = "request_error"
                // The last context's stat info is merged before the failure status is reported.
                statMap.putAll(paperNodeTask.getLastContext()!!.statInfo.toStatMap())
                ResultLogReporter.reportStatus(false, statMap)
            }
        })
        manager.addTask(imageInfo, paperNodeTask)
    }

    /**
     * Turns one result JSON into an AnswerDataWrapper as if it came from the server:
     * {"code":"200","msg":…,"data":{"data":{"data":result},"data_type":dataType}}, parsed with
     * fastjson and given HTTP code 200.
     */
    private inner class SubTopicCallable(private val subTopicJson: JSONObject) :
        Callable<QuestionSolvedResponseParser.AnswerDataWrapper> {
        @Throws(Exception::class)
        override fun call(): QuestionSolvedResponseParser.AnswerDataWrapper {
            val outer = JSONObject()
            val data = JSONObject()
            outer.put("data", data)
            outer.put("data_type", dataType)
            data.put("data", subTopicJson)
            val json = JSONObject()
            json.put("code", "200")
            json.put("msg", "获取成功")
            json.put("data", outer)
            val data1 = JSON.parseObject(
                json.toString(),
                QuestionSolvedResponseParser.AnswerData::class.java
            )
            val wrapper =
                QuestionSolvedResponseParser.AnswerDataWrapper(200, data1)
            // 单独赋值结果内容
            wrapper.webResultContent = data
            // The wrapper is parsed after webResultContent is set, so parseResult sees the content
            // object that modifyQuestion later reads "data" from.
            QuestionSolvedResponseParser.parseResult(wrapper, null)
            return wrapper
        }
    }

    // 按顺序逐个处理分题结果
    private inner class MessageHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == what) {
                val arg = msg.arg1
                // A position at or past the array length ends the walk. For example, with 3
                // entries, a message for position 3 does nothing.
                if (resultArray != null && arg < resultArray!!.length()) {
                    try {
                        val index = resultArray!!.optJSONObject(arg).getInt("index")
                        val key = resultArray!!.optJSONObject(arg).optString("key")
                        // Keys are stored by the entry's "index" field, which showResultAt reads
                        // later.
                        subKeyCache[index] = key
                        if (arg == 0) {
                            val result = resultArray!!.optJSONObject(arg).optJSONObject("sub_result")
                            if (result != null) {
                                fillExtraFields(result, 0)
                                submitResultAsync(result)
                                subResultCache[0] = result
                            }
                            sendSubTopicMessage(arg + 1)
                        } else if (TextUtils.isEmpty(key)) {
                            sendSubTopicMessage(arg + 1)
                        } else {
                            // The walk waits here; requestSubTopic's listener sends position arg +
                            // 1 when this request ends, whether or not it succeeded.
                            subTopicWalkIndex = arg
                            requestSubTopic(key, arg)
                        }
                    } catch (ignore: JSONException) {
                    }
                }
            }
        }
    }

    /**
     * Posts instead of calling directly, so the next step runs later on the handler's looper, even
     * when called from a task listener.
     */
    open fun sendSubTopicMessage(index: Int) {
        val msg = Message()
        msg.what = what
        msg.arg1 = index
        messageHandler.sendMessage(msg)
    }

    // What the pop web view's event listener needs: the presenter whose pop view it reports to.
    interface WebViewCallbacks {
        fun getPresenter(): CameraResultPresenter2
    }

    companion object {
        // Accessors the presenter's Java helper classes call with the presenter as argument.
        @JvmStatic
        fun getResultArray(presenter: CameraResultPresenter2): JSONArray? = presenter.resultArray

        @JvmStatic
        fun getPopView(presenter: CameraResultPresenter2): CameraResultPopView? = presenter.popView

        @JvmStatic
        fun getResultContext(presenter: CameraResultPresenter2): CameraResultBuilder<*> = presenter.resultContext

        @JvmStatic
        fun getDataModel(presenter: CameraResultPresenter2): CameraPopViewLoadManager = presenter.resultDataModel

        @JvmStatic
        fun getQueryParams(presenter: CameraResultPresenter2): HashMap<String, String> = presenter.buildQueryParams()

        // 以单题 tab 打开结果页
        @JvmStatic
        fun openStudyTopic(presenter: CameraResultPresenter2) {
            val builder = if (presenter.resultContext.getCache() != null) {
                presenter.buildResultParams()
            } else {
                presenter.buildSubTabParams(NorsaNixID.STUDY_TOPIC)
            }
            builder.subTabId(NorsaNixID.STUDY_TOPIC)
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_CAMERA_RESULT, 0, 0, builder)
        }

        // 以分题 tab 打开结果页
        @JvmStatic
        fun openWholeTopic(presenter: CameraResultPresenter2) {
            val builder = if (presenter.resultContext.getCache() != null) {
                presenter.buildResultParams()
            } else {
                presenter.buildSubTabParams(NorsaNixID.STUDY_TOPIC_WHOLE)
            }
            builder.subTabId(NorsaNixID.STUDY_TOPIC_WHOLE)
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_CAMERA_RESULT, 0, 0, builder)
        }

        // 展开结果弹层并提交结果数据
        @JvmStatic
        fun showResultPop(presenter: CameraResultPresenter2, result: JSONObject?) {
            val options = MelriLioApiHandler.LoadUrlOptions()
            options.withAnimation = true
            options.state = 2
            options.top = 0
            options.topMode = 2
            presenter.resultWindow!!.refreshMelriLioConfig(options)
            presenter.submitResultAsync(result)
        }
    }
}
