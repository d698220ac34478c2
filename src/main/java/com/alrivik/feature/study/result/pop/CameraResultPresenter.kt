/*
 * Drives the camera question-search result window: it turns a captured or history image into a
 * page of detected questions, then loads and shows the answer for each question. reloadResult
 * obtains a bitmap and runs it through a processing chain; onPaintFinish then stores the page's
 * count, angle, rectangles and per-question entries and starts a Handler-driven walk that fills
 * the answer cache one entry at a time. Sub-question requests, question re-crops (modifyQuestion)
 * and cached JSON all end in fillAndPostResult, which hands the answer to the
 * CameraPopViewLoadManager for display. Window state changes resume, pause or destroy the shared
 * LifecycleDispatcher, and JS events from the pop layer can switch questions or retry a request
 * after a captcha.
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
import app.context2.Logger2
import cms.CmsUtil as CmsSettings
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
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.HttpSimpleCallback
import com.uc.base.net.unet.quick.Http
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.abtest.ABTestHelper
import app.sysinfo.ScreenUtil as SystemUtil
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.us.usmodel.UsSPModel
import com.alrivik.cms.CMSInitManager
import com.alrivik.feature.share.sharepreview.data.Resource
import com.alrivik.feature.study.crop.CameraCropController
import com.alrivik.feature.study.crop.CameraCropWindow
import com.alrivik.feature.study.edit.task.PaperNodeTask
import com.alrivik.feature.study.edit.task.PaperTaskManager
import com.alrivik.feature.study.edit.task.process.IProcessNode
import com.alrivik.feature.study.edit.task.process.CaptureProcessContext
import com.alrivik.feature.study.edit.task.process.PicCompressProcessNode
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.livedata.EventLiveData
import com.alrivik.feature.study.main.StudyCameraWindowConfig
import com.alrivik.feature.study.main.StudyWindowController
import com.alrivik.feature.study.main.StudyWindowFlags
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler
import com.alrivik.feature.study.main.tab.CameraTabManager2
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo
import com.alrivik.feature.study.main.util.StudyLog
import com.alrivik.feature.study.performance.prerequest.AnswerWrapperMapper
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchHelper
import com.alrivik.feature.study.result.CameraResultBuilder
import com.alrivik.feature.study.result.CameraResultBuilder.RequestResultBuilder
import com.alrivik.feature.study.result.CameraResultHost
import com.alrivik.feature.study.result.CameraResultWindow
import com.alrivik.feature.study.result.LifecycleDispatcher
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager
import com.alrivik.melrilio.MelriLioTouchHandler
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.alrivik.brivanix.cache.CacheItem
import com.alrivik.brivanix.request.QuestionSolvedResponseParser
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import com.ui.edittext.ContextMenuItem
import app.jsbridge2.MelriLioApiHandler
import app.obdalin.JsDispatcherHub
import message.EventDispatcher
import message.MessageIds
import mtopsdk.common.util.StringUtils
import app.study.imagemodel.OcrImageInfo
import app.capture.BitmapHolder
import app.capture.PaperInfo
import app.camera.request.FilterUploadNode2
import questionnode.ModifyQuestionNodes
import resultlog.ResultLogReporter
import renneto.RenneToKeys
import raldetec.RaldeTecReporter
import app.camera.stat2.QuestionSearchStat
import app.camera.stat2.ResultStatsLogger
import lormenix.CameraTabConfig
import urlsign.UrlSigner
import app.camera.brightness.BarStateListener
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Receives the window's builder and window manager, passes them to the base presenter, and keeps
 * its own references to them in the init block below.
 */
class CameraResultPresenter(host: CameraResultBuilder<*>, windowManager: WindowManager2) : CameraResultPresenter2(host, windowManager) {
    /**
     * Builder that opened this window; several paths cast it to RequestResultBuilder, so those
     * paths need the host to be one.
     */
    internal lateinit var host: CameraResultBuilder<*>
        private set
    private lateinit var windowManager3: WindowManager2
    /**
     * Set by setResultWindow; reloadResult, runPaintPipeline and the pop layer's loadUrl
     * dereference it with !!, so the window must be set before they run.
     */
    internal var resultWindow2: CameraResultWindow? = null
        private set
    internal lateinit var resultViewModel: CameraPopViewLoadManager
        private set
    /**
     * Created in init with the no-argument Handler constructor, so it is bound to the Looper of
     * the thread that constructs the presenter.
     */
    private var handler: ResultHandler? = null
    var melriLioHost: CameraResultPopView? = null
        private set
    var resultHolder: CameraResultHost? = null
        private set
    /**
     * Question count read from the last successful page result; it is also written to the host's
     * RESULT_COUNT config.
     */
    var count7 = 0
        private set
    /**
     * Image url, photo logs and data type from the page result; fillExtraFields stamps all three
     * into every answer before it is shown.
     */
    var imageUrl2: String? = null
        private set
    var photoLogs2: JSONObject? = null
        private set
    var dataType2: String? = null
        private set
    /**
     * Per-question entries of the page result; the sub-topic walk reads "index", "key" and, at
     * position 0, "sub_result" from them, and onPaintFinish reads "rect".
     */
    var resultArray2: JSONArray? = null
        private set
    /**
     * Single-thread pool created lazily by submitResultAsync and shut down when the window reaches
     * state 13.
     */
    private var executor: ListeningExecutorService? = null
    /**
     * Shared task manager for sub-topic and modify-question tasks, created on first use by
     * getOrCreateTaskManager and cleared by closeResultWindow.
     */
    private var taskManager: PaperTaskManager<BaseImageInfo>? = null
    /**
     * Rotation angle from the page result, passed to ModifyQuestionNodes when a question is
     * re-cropped.
     */
    internal var angle2 = 0
        private set
    /**
     * Lets onWindowStateChange resume or pause the observer hub only on a real transition, so
     * repeated notifications of the same kind do nothing.
     */
    private var windowActive2: Boolean = false
    /**
     * Question index to full answer JSON ({code, msg, data}); showResultAt serves hits from here
     * without a request, and an entry set to null no longer counts as a hit.
     */
    private val jsonCache = HashMap<Int?, JSONObject?>()
    /**
     * Question index to the sub-image key from the result array, used by showResultAt to request a
     * question that has no cached answer.
     */
    private val keyCache = HashMap<Int?, String?>()
    /**
     * Question index to the latest task submitted for it, with its image info, so modifyQuestion
     * can cancel a task that is still running.
     */
    private val taskMap = HashMap<Int?, Pair<BaseImageInfo, PaperNodeTask>?>()
    /**
     * Question rectangles in the order they were parsed; modifyQuestion accepts only indices
     * inside this list.
     */
    internal val rectList = ArrayList<RectF?>()
    private val messageLiveData = MutableLiveData<String>()
    private val loadingLiveData = EventLiveData<Boolean>()
    private val observerHub = LifecycleDispatcher()
    /**
     * The first onIndexSelected call only clears this flag and is otherwise ignored.
     */
    private var skipFirstTouch2 = true
    /**
     * Result-array position whose sub-topic request the walk is waiting for, or -1; only the
     * completion for that position moves the walk on.
     */
    private var subTopicWalkIndex = -1

    /**
     * The view model is added to the observer hub before create() so it receives the create step;
     * the loading event stream uses the hub as its lifecycle owner, so it follows the later
     * resume, pause and destroy calls.
     */
    init {
        this.host = host
        this.windowManager3 = windowManager
        this.resultViewModel = CameraPopViewLoadManager(host, this)
        this.resultViewModel.resultLiveData.observeForever(ResourceStateObserver(this))
        this.observerHub.addListener(this.resultViewModel)
        this.observerHub.create()
        this.handler = ResultHandler()
        this.loadingLiveData.observeEvent(this.observerHub, ResultObserver(this))
    }

    /**
     * Builds a reopen request from the host's cache, copying the host's default value, subject, QC
     * mode and result index and the host's answer callback; the search type is fixed to
     * question-search.
     */
    private fun buildResultFromCache(): RequestResultBuilder {
        val builder = RequestResultBuilder()
        builder.cache(host.getCache())
        builder.backButtonShown(CameraWebPreRenderManager.getInstance().isPrerenderSwitchOn)
        builder.setConfig(RenneToKeys.DEFAULT_VALUE, host.getConfig(RenneToKeys.DEFAULT_VALUE, "default"))
        builder.setConfig(RenneToKeys.SEARCH_TYPE, "question-search")
        builder.setConfig(RenneToKeys.SUBJECT, host.getConfig(RenneToKeys.SUBJECT, null))
        builder.setConfig(
            StudyCameraWindowConfig.QC_MODE,
            host.getConfig(StudyCameraWindowConfig.QC_MODE, null)
        )
        builder.setConfig(RenneToKeys.RESULT_INDEX, host.getConfig(RenneToKeys.RESULT_INDEX, 0))
        builder.setConfig(StudyCameraWindowConfig.QC_MODE, "normal")
        builder.setAnswerCallback((host as RequestResultBuilder).answerCallback)
        return builder
    }

    /**
     * Builds a fresh request through the tab's provider; the host's legacyTag serves both as the
     * builder's legacy tag and as the image url of the process parameters.
     */
    private fun buildResultForTab(tabId: NorsaNixID): RequestResultBuilder {
        val provider = NorsaNixID.getProvider(tabId, "")
        val source = host as RequestResultBuilder
        val builder = RequestResultBuilder()
        builder.setLegacyTag(source.legacyTag)
        val processParam = provider.buildProcessParam()
        processParam.setImageUrl(source.legacyTag)
        builder.setImageProcessParam(processParam)
        builder.setLegacyRequest(provider.buildRequestParam())
        builder.backButtonShown(CameraWebPreRenderManager.getInstance().isPrerenderSwitchOn)
        builder.backButtonShown(CameraWebPreRenderManager.getInstance().isPrerenderSwitchOn)
        builder.setConfig(RenneToKeys.DEFAULT_VALUE, host.getConfig(RenneToKeys.DEFAULT_VALUE, "default"))
        builder.setConfig(RenneToKeys.SEARCH_TYPE, "question-search")
        builder.setConfig(RenneToKeys.SUBJECT, host.getConfig(RenneToKeys.SUBJECT, null))
        builder.setConfig(
            StudyCameraWindowConfig.QC_MODE,
            host.getConfig(StudyCameraWindowConfig.QC_MODE, null)
        )
        builder.setConfig(RenneToKeys.RESULT_INDEX, host.getConfig(RenneToKeys.RESULT_INDEX, 0))
        builder.setConfig(StudyCameraWindowConfig.QC_MODE, "normal")
        builder.getFlags().setFlag(false)
        return builder
    }

    /**
     * In the test environment a fixed pre-release endpoint is used; otherwise the endpoint is
     * SUBTHEME_URL from the companion.
     */
    private fun getSUBTHEME_URL(): String {
        return if (CMSInitManager.isTestEnv()) "https://pre-study.example/api/photo/v1/subtheme" else SUBTHEME_URL
    }

    private fun cacheJson(questionIndex: Int?, answerJson: JSONObject?) {
        jsonCache.put(questionIndex, answerJson)
    }

    /**
     * Uses the cached-result request when the host holds a cache, otherwise a request built for
     * the STUDY_TOPIC tab; either way the sub tab is set to STUDY_TOPIC before the message is
     * sent.
     */
    fun openStudyTopic() {
        val params: RequestResultBuilder = if (host.getCache() != null) {
            buildResultFromCache()
        } else {
            buildResultForTab(NorsaNixID.STUDY_TOPIC)
        }
        params.subTabId(NorsaNixID.STUDY_TOPIC)
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_CAMERA_RESULT, 0, 0, params)
    }

    /**
     * Same as openStudyTopic but for the whole-page tab STUDY_TOPIC_WHOLE.
     */
    fun openStudyTopicWhole() {
        val builder: RequestResultBuilder = if (host.getCache() != null) {
            buildResultFromCache()
        } else {
            buildResultForTab(NorsaNixID.STUDY_TOPIC_WHOLE)
        }
        builder.subTabId(NorsaNixID.STUDY_TOPIC_WHOLE)
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_CAMERA_RESULT, 0, 0, builder)
    }

    /**
     * A null payload is ignored. The pool has one worker, so ResultRequestTask wrappers are built
     * in submission order, and each future goes to the view model through submitPaperFuture.
     */
    private fun submitResultAsync(json: JSONObject?) {
        if (json != null) {
            if (executor == null) {
                executor =
                    MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(1))
            }
            submitPaperFuture(executor!!.submit(ResultRequestTask(json)))
        }
    }

    /**
     * A blank key returns before anything is queued. Otherwise the method queues a one-node chain
     * whose cached output is the HTTP response, and the listener gets the index so the completion
     * can be matched to this question.
     */
    private fun requestSubTopic(imageKey: String?, index: Int) {
        if (!StringUtils.isNotBlank(imageKey)) return
        getOrCreateTaskManager()

        System.currentTimeMillis()
        val imageInfo = BaseImageInfo()
        val chain =
            ProcessChainBuilder.fromNode(
                object : IProcessNode<Any?, HttpResponse?, BaseImageInfo?>("sub_topic") {
                    override fun processInner(
                        context: IProcessNode.NodeContext<BaseImageInfo?>,
                        params: Any?,
                        callback: IProcessNode.ResultCallback<HttpResponse?, BaseImageInfo?>
                    ) {
                        // Shared query parameters come from CMS config, with a fixed fallback
                        // string when the config has none.
                        var cdParams: String? = CMSService.getInstance().getParamConfig("cd_direct_common_params", null)
                        if (cdParams == null) {
                            cdParams = "&uc_param_str=utkpcglblilsgpgigsosntfrvesvchlodndspr"
                        }

                        // A new random id without dashes is sent as the "chid" parameter, so each
                        // request carries its own id.
                        val requestId = UUID.randomUUID().toString().replace("-", "")
                        // The endpoint, subImageKey, chid and common parameters are signed
                        // together; "&is_security=true" is appended after signing. Connect and
                        // read timeouts are both 15 seconds.
                        Http.get(
                            "${
                                UrlSigner.sign(
                                    URLUtil.addParam(
                                        getSUBTHEME_URL() + "?subImageKey=" + imageKey,
                                        "chid",
                                        requestId,
                                        true
                                    ) + cdParams,
                                    false,
                                    false
                                )
                            }&is_security=true"
                        )
                            .disableHttp2(false)
                            .connectTimeout(15000)
                            .readTimeout(15000)
                            .enqueue(object : HttpSimpleCallback() {
                                override fun onFailure(
                                    request: HttpRequest?,
                                    exception: HttpException?
                                ) {
                                    // A network failure completes the node unsuccessfully with no
                                    // output.
                                    callback.onResult(false, context, null)
                                }

                                override fun onResponse(
                                    request: HttpRequest?,
                                    response: HttpResponse
                                ) {
                                    // Only a successful HTTP status passes the response on; any
                                    // other status is reported as a failure with no output.
                                    if (response.isSuccessful) {
                                        callback.onResult(true, context, response)
                                    } else {
                                        callback.onResult(false, context, null)
                                    }
                                }
                            })
                    }
                }.setEnableCacheOutput(true)
            )

        val task = PaperNodeTask(chain)
        task.addListener(ProcessNodeListener(this, index))
        // Replaces any earlier task recorded for this index, so a later modifyQuestion cancels or
        // invalidates this one.
        taskMap.put(index, Pair(imageInfo, task))
        taskManager!!.addTask(imageInfo, task)
    }

    /**
     * A null bitmap shows the load error and stops. Otherwise the chain wraps the bitmap,
     * compresses it, builds the upload info, runs FilterUploadNode2 and finishes in PaintFinish,
     * and each stage casts its input to the type the previous stage produced.
     */
    private fun runPaintPipeline(bitmap: Bitmap?) {
        if (bitmap == null) {
            resultWindow2!!.showLoadError()
            return
        } else {
            val chain =
                ProcessChainBuilder.fromNode(object : IProcessNode<Any?, Any?, Any?>("") {
                    override fun processInner(
                        context: IProcessNode.NodeContext<Any?>,
                        input: Any?,
                        callback: IProcessNode.ResultCallback<Any?, Any?>
                    ) {
                        callback.onResult(true, context, BitmapHolder(bitmap))
                    }
                })
                    .then(PicCompressProcessNode<CaptureProcessContext>("algorithm", false))
                    .then(object : IProcessNode<Any?, Any?, Any?>("openWindow") {
                        override fun processInner(
                            context: IProcessNode.NodeContext<Any?>,
                            input: Any?,
                            callback: IProcessNode.ResultCallback<Any?, Any?>
                        ) {
                            // The compress stage's output must be a SmartImageCache; its key
                            // becomes the image key of the PaperInfo sent onward.
                            val smartImageCache: CacheItem = input as CacheItem.SmartImageCache
                            val imageInfo =
                                PaperInfo(null, null, smartImageCache.getKey(), null, "photo_page", -1)
                            try {
                                // If the IP lookup throws, the "ip" parameter is simply left out.
                                imageInfo.putParam("ip", SystemUtil.getIpAddress())
                            } catch (th: Exception) {
                            }
                            // Tab and sub-tab parameters always name the whole-page tab, whatever
                            // tab the host is on.
                            val tabId = NorsaNixID.STUDY_TOPIC_WHOLE
                            imageInfo.putParam("tab_type", tabId.getTab())
                            imageInfo.putParam("sub_tab", tabId.getSubTab())
                            imageInfo.putParam("dn", UsSPModel.getInstance().getDn())
                            imageInfo.putParam(
                                "query_source",
                                host.getConfig(RenneToKeys.QUERY_SOURCE, "default")
                            )
                            imageInfo.putParam("prefetch", "2")
                            imageInfo.putParam(
                                "aged_verify",
                                CMSService.getInstance().getParamConfig(
                                    "camera_result_aged_verfiy",
                                    "0"
                                )
                            )
                            // The A/B test ids are URL-encoded as UTF-8; if encoding throws,
                            // "bucket" is left out.
                            try {
                                imageInfo.putParam(
                                    "bucket",
                                    URLEncoder.encode(
                                        ABTestHelper.getInstance().getDataIds(),
                                        "utf-8"
                                    )
                                )
                            } catch (th: Exception) {
                            }
                            callback.onResult(true, context, imageInfo)
                        }
                    }).then(FilterUploadNode2<OcrImageInfo>() as IProcessNode<Any?, Any?, Any?>)
                    .then(object : IProcessNode<Any?, Any?, Any?>("PaintFinish") {
                        override fun processInner(
                            context: IProcessNode.NodeContext<Any?>,
                            input: Any?,
                            callback: IProcessNode.ResultCallback<Any?, Any?>
                        ) {
                            // The upload stage's output is a PaperInfo, and the chain's global
                            // context is the OcrImageInfo; crop path, image path and result JSON
                            // are copied into it.
                            val paperInfo = input as PaperInfo
                            val ocrImageInfo = context.global as OcrImageInfo
                            ocrImageInfo.setCropPath(paperInfo.getTitle())
                            ocrImageInfo.setImagePath(paperInfo.getSubtitle())
                            // A grade already on the OCR info is kept; the secondary path is used
                            // only when the grade is null or empty.
                            if (ocrImageInfo.getGrade() == null || ocrImageInfo.getGrade().isEmpty()) {
                                ocrImageInfo.setGrade(paperInfo.getSecondaryPath())
                            }
                            ocrImageInfo.setResultJson(paperInfo.getExtraJson())
                            val statParams = HashMap<String, String>()
                            (context.global as OcrImageInfo).setParams(statParams)
                            ResultLogReporter.log(statParams)
                            // The final stage outputs null; success alone tells the listener the
                            // page is ready.
                            callback.onResult(true, context, null)
                        }
                    })
            // Each run gets its own task manager rather than the shared question_search one, so
            // closeResultWindow's clearAll does not touch paint tasks.
            val paintTaskManager = PaperTaskManager.Builder2<OcrImageInfo>().build()
            val paperNodeTask = PaperNodeTask(chain)
            val tabId = NorsaNixID.STUDY_TOPIC_WHOLE
            paperNodeTask.withTag(tabId.getUniqueTabId())
            paperNodeTask.withBizName(tabId.getUniqueTabId())
            val ocrImageInfo = OcrImageInfo()
            // The listener is given the same OcrImageInfo and task that are registered below, so
            // onPaintFinish can read the result JSON and the task's last context.
            paperNodeTask.addListener(PaperProcessNodeListener(this, ocrImageInfo, paperNodeTask))
            paintTaskManager.addTask(ocrImageInfo, paperNodeTask)
        }
    }

    /**
     * Expects {code, msg, data}. Extra fields are stamped into the inner data object in place, so
     * a cached JSON is changed too, and only {data: ...} is posted. A null json or a missing data
     * object ends without posting.
     */
    private fun fillAndPostResult(json: JSONObject?, questionIndex: Int) {
        try {
            val data: JSONObject? = json!!.optJSONObject("data")
            this.fillExtraFields(data, questionIndex)
            val dataStat = JSONObject()
            dataStat.put("data", data)
            postResultData(dataStat)
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Example: for question 2, data gains image_url, photo_logs, data_type and index 2. A null
     * data object is left alone.
     */
    override fun fillExtraFields(data: JSONObject?, questionIndex: Int) {
        if (data != null) {
            try {
                data.put("image_url", imageUrl2)
                data.put("photo_logs", photoLogs2)
                data.put("data_type", dataType2)
                data.put("index", questionIndex)
            } catch (e: JSONException) {
            }
        }
    }

    /**
     * Indices outside rectList are ignored; with three rectangles only 0 to 2 are accepted. rect
     * is the new crop area for that question.
     */
    override fun modifyQuestion(index: Int, rect: RectF) {
        if (index < 0 || index >= rectList.size) {
            return
        }
        val value = resultViewModel.resultLiveData.value
        // The stat query image is empty when no answer has been loaded yet.
        val str = if (value == null || value.getData() == null || value.getData().getData() == null) {
            ""
        } else {
            value.getData().getData()!!.data!!.data.data.query_img
        }
        QuestionSearchStat.reportEditQuestionClick(str, index)
        getOrCreateTaskManager()
        val pair = taskMap.get(index)
        // A running task for this index is cancelled; a finished one has its cached answer set to
        // null, so showResultAt will not serve the old answer.
        if (pair != null) {
            if (!pair.second.isTerminal()) {
                taskManager!!.cancelTask(pair.first, pair.second)
            } else {
                cacheJson(index, null)
            }
        }

        System.currentTimeMillis()
        val chain =
            ProcessChainBuilder.fromNode(
                if (host.getCache() != null) {
                    ModifyQuestionNodes.fromCache(rect, angle2, host.getCache())
                } else {
                    ModifyQuestionNodes.fromBuilder(rect, angle2, host as RequestResultBuilder)
                }
            ).then(ModifyQuestionNodes.requestNode())
                .then(
                    object : IProcessNode<Any?, Any?, Any?>("cache") {
                        override fun processInner(
                            context: IProcessNode.NodeContext<Any?>,
                            input: Any?,
                            callback: IProcessNode.ResultCallback<Any?, Any?>
                        ) {
                            // Wraps the response's web content as {code: 200, msg, data} under
                            // this index, so onQuestionModifyResult and showResultAt can find it;
                            // missing content fails the task.
                            val answerDataWrapper = input as QuestionSolvedResponseParser.AnswerDataWrapper
                            try {
                                val webResultContent = answerDataWrapper.webResultContent!!.getJSONObject("data")
                                fillExtraFields(webResultContent, index)
                                val json = JSONObject()
                                json.put("code", 200)
                                json.put("msg", "获取成功")
                                json.put("data", webResultContent)
                                cacheJson(index, json)
                            } catch (th: Exception) {
                                callback.onResult(false, context, null)
                                return
                            }
                            callback.onResult(true, context, answerDataWrapper)
                        }
                    }.setEnableCacheOutput(true)
                )

        val task = PaperNodeTask(chain)
        task.withBizName(NorsaNixID.STUDY_TOPIC_WHOLE.getUniqueTabId())
        task.withTag("modify_question")
        task.addListener(ScanProcessNodeListener(this, index))
        val baseImageInfo = BaseImageInfo()
        taskMap.put(index, Pair(baseImageInfo, task))
        taskManager!!.addTask(baseImageInfo, task)
        // Tells the JS page to show its loading state while the task runs.
        sendLoadingEvent()
    }

    /**
     * On the whole-page tab in question-search mode, the title is always posted and a search-show
     * stat is sent when the query image and photo logs are present. On other tabs, a title and a
     * result-card stat are posted only when the answer holds more than one question; with
     * questionNum 1 nothing changes.
     */
    override fun onResourceChanged(resource: Resource<QuestionSolvedResponseParser.AnswerDataWrapper>?) {
        if (TextUtils.equals(host.getSubTabId().getUniqueTabId(), NorsaNixID.STUDY_TOPIC_WHOLE.getUniqueTabId())) {
            if (TextUtils.equals(
                    "question-search",
                    host.getConfig(RenneToKeys.SEARCH_TYPE, "capture")
                )
            ) {
                messageLiveData.postValue("返回查看单题结果")
                if (resource != null) {
                    try {
                        if (resource.getData() != null && resource.getData().getData() != null && resource.getData().getData()!!.data != null && resource.getData().getData()!!.data!!.data != null && resource.getData().getData()!!.data!!.data.data != null && resource.getData().getData()!!.data!!.data.data.query_img != null && resource.getData().getData()!!.data!!.data.data.photoLogs != null) {
                            QuestionSearchStat.reportQuestionSearchShow(resource.getData().getData()!!.data!!.data.data.query_img, resource.getData().getData()!!.data!!.data.data.photoLogs.chid)
                        }
                    } catch (th: Exception) {
                        Logger2.error("", th)
                    }
                }
            }
        } else {
            val questionNum = if (resource!!.getData().getData() != null) {
                resource.getData().getData()!!.data!!.data.data.questionNum
            } else {
                0
            }
            if (questionNum > 1) {
                messageLiveData.postValue("题目含多题，查看全部结果")
                if (resource.getData() != null && resource.getData().getData() != null && resource.getData().getData()!!.data != null && resource.getData().getData()!!.data!!.data != null && resource.getData().getData()!!.data!!.data.data != null && resource.getData().getData()!!.data!!.data.data.query_img != null && resource.getData().getData()!!.data!!.data.data.photoLogs != null) {
                    QuestionSearchStat.reportResultCardShow(resource.getData().getData()!!.data!!.data.data.query_img, resource.getData().getData()!!.data!!.data.data.photoLogs.chid)
                }
            }
        }
    }

    /**
     * The window is destroyed first, then popped if it is on top or otherwise removed from the
     * stack; the shared task manager's pending tasks are cleared afterward.
     */
    override fun closeResultWindow() {
        resultWindow2?.destroy()
        if (windowManager3.getCurrentWindow() === resultWindow2) {
            windowManager3.popWindow(false)
        } else {
            windowManager3.removeWindow(resultWindow2, false)
        }
        if (taskManager != null) {
            taskManager!!.clearAll()
        }
    }

    override fun buildStatParams(): HashMap<String, String> {
        return ResultStatsLogger.buildStatParams(
            host.getSubTabId(),
            host.getConfig(RenneToKeys.DEFAULT_VALUE, "default"),
            host.getConfig(RenneToKeys.QUERY_SOURCE, null),
            host.getConfig(RenneToKeys.SEARCH_TYPE, null),
            host.getConfig(StudyCameraWindowConfig.QC_MODE, null),
            host.getConfig(RenneToKeys.RESULT_INDEX, 0),
            resultViewModel.answerData
        )
    }

    override fun getMelriLio(): CameraResultPopView? {
        return melriLioHost
    }

    override fun getTitleLiveData(): MutableLiveData<String> {
        return messageLiveData
    }

    override fun getBoolLiveData(): EventLiveData<Boolean> {
        return loadingLiveData
    }

    fun loadPageUrl(url: String) {
        this.resultViewModel.onStart(url)
    }

    /**
     * A different pop view's listener is removed from the hub before the new view is added. The
     * layer is set on the JS listener before registration, and registration uses the current
     * result host, which may still be null until setResultCallback registers again.
     */
    override fun bindMelriLio(popView: CameraResultPopView) {
        val old = this.melriLioHost
        if (old != popView) {
            this.removeListener(old)
        }
        this.melriLioHost = popView
        this.melriLioListener.setLayer(popView.melriLioLayer)
        this.addListener(this.melriLioHost)
        JsDispatcherHub.getInstance().register(
            this.resultHolder, this.melriLioHost,
            melriLioListener
        )
        resultViewModel.bindMelriLio(popView)
    }

    /**
     * Every event is first forwarded to the pop view. "QuestionSearchDataApply" switches to its
     * "index" (0 when the field is missing). "captcha_unlock" without params is ignored, and with
     * biz "page" it is not retried here.
     */
    override fun onJsEvent(event: String?, params: JSONObject?) {
        if (this.melriLioHost != null) {
            this.melriLioHost!!.sendMessage(event, params)
        }

        if (TextUtils.equals(event, "QuestionSearchDataApply") && params != null) {
            showResultAt(params.optInt("index"))
        } else if (TextUtils.equals(event, "captcha_unlock")) {
            if (params == null) {
                return
            }
            if (!TextUtils.equals(params.optString("biz"), "page")) {
                // retry the question request with the captcha result
                val provider = NorsaNixID.getProvider(NorsaNixID.STUDY_TOPIC, "")
                // The retry is a POST carrying the captcha fields from the event and a new request
                // id; the resulting future is submitted through SubmitRetryFutureRunnable on a
                // ThreadManager thread.
                val requestParams = provider.buildProcessParam()
                requestParams.setRequestType("postUrl")
                val config = provider.buildRequestParam()
                config.addExtend("b_id", StudyNativeRequestHepler.createRequestId())
                config.setAliSig(params.optString("aliSig"))
                config.setAliSessionId(params.optString("aliSessionId"))
                config.setAliToken(params.optString("aliToken"))
                config.setAliScene(params.optString("aliScene"))
                config.setPhoto(params.optString("photo"))

                val observable =
                    StudyNativeRequestHepler.buildRequestChain(config, requestParams, false)
                val future = TopicPrefetchHelper.toFuture(
                    observable.map(AnswerWrapperMapper())
                )
                ThreadManager.post(2, SubmitRetryFutureRunnable(this, future))
            }
        }
    }

    /**
     * Opens the crop window in edit mode with POP_TO_EXIST set and logs the capture stat; the
     * bitmap argument is not passed on.
     */
    override fun openCropEdit(bitmap: Bitmap?) {
        val dispatcher = EventDispatcher.getInstance()
        val messageId = MessageIds.OPEN_CAMERA_CROP
        val linkParam = CameraCropController.CropRequestBuilder.create(null)
        linkParam.setConfig(RenneToKeys.SEARCH_TYPE, "edit")
        val flagsBuilder = StudyWindowFlags.Builder2()
        flagsBuilder.put(StudyWindowFlags.POP_TO_EXIST, true)
        linkParam.setLaunchMode(flagsBuilder.build())
        dispatcher.sendMessage(messageId, 0, 0, linkParam)
        RaldeTecReporter.reportImageCaptureSimple(
            host.getSubTabId(),
            host.getConfig(RenneToKeys.DEFAULT_VALUE, "default"),
            host.getConfig(RenneToKeys.QUERY_SOURCE, null),
            "edit",
            host.getConfig(StudyCameraWindowConfig.QC_MODE, null),
            host.getConfig(RenneToKeys.RESULT_INDEX, 0)
        )
    }

    /**
     * Reopens the camera with the host's current tab and sub-tab as CURRENT_TAB; popToExist
     * decides whether an existing camera window is popped back to.
     */
    override fun openSubTab(popToExist: Boolean) {
        val flagsBuilder = StudyWindowFlags.Builder2()
        flagsBuilder.put(StudyWindowFlags.POP_TO_EXIST, popToExist)
        val flags = flagsBuilder.build()
        val currentTab = Pair(host.getSubTabId().getTab(), host.getSubTabId().getSubTab())
        val tabBuilder = CameraTabManager2.Builder2()
        tabBuilder.setTabs(CameraTabConfig.getTabList())
        val configBuilder = StudyCameraWindowConfig.Builder()
        configBuilder.setTabConfig(tabBuilder.build())
        configBuilder.putValue(
            RenneToKeys.DEFAULT_VALUE,
            host.getConfig(RenneToKeys.DEFAULT_VALUE, null)
        )
        configBuilder.putValue(
            StudyCameraWindowConfig.QC_MODE,
            host.getConfig(StudyCameraWindowConfig.QC_MODE, null)
        )
        configBuilder.putValue(RenneToKeys.CURRENT_TAB, currentTab)
        val linkCategoryParams = configBuilder.build()

        EventDispatcher.getInstance().sendMessage(
            MessageIds.OPEN_STUDY_CAMERA,
            0,
            0,
            StudyWindowController.OpenCameraParams(linkCategoryParams, flags)
        )
    }

    /**
     * Example: with answers cached only for index 0, showResultAt(1) finds no entry and requests
     * keyCache[1]; a null key queues nothing. The window state is forwarded in every case.
     */
    override fun showResultAt(questionIndex: Int) {
        val answerJson: JSONObject?
        if (jsonCache.isNotEmpty()) answerJson = jsonCache.get(questionIndex) else answerJson = null
        if (answerJson != null) {
            this.fillAndPostResult(answerJson, questionIndex)
        } else {
            val key = keyCache.get(questionIndex)
            requestSubTopic(key, questionIndex)
        }
        resultViewModel.forwardWindowState(questionIndex)
    }

    override fun addListener(listener: BarStateListener?) {
        this.observerHub.addListener(listener)
    }

    /**
     * The message goes through the Handler, so the next walk step runs in a later loop pass and
     * not inside the current call; arg1 is the result-array position to process.
     */
    override fun sendSubTopicMessage(arg: Int) {
        val message = Message()
        message.what = 2101778
        message.arg1 = arg
        handler!!.sendMessage(message)
    }

    /**
     * Same as submitPaperFuture except that the view model is passed false instead of true.
     */
    fun submitAnswerFuture(future: ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper>) {
        resultViewModel.loadAnswerAsync(future, false)
    }

    /**
     * Registers the JS listener again now that the result host is known and adds the host to the
     * lifecycle hub.
     */
    override fun setResultCallback(resultHost: CameraResultHost) {
        resultHolder = resultHost
        JsDispatcherHub.getInstance().register(
            resultHolder, melriLioHost,
            melriLioListener
        )
        addListener(resultHost)
    }

    override fun setResultWindow(window: CameraResultWindow) {
        resultWindow2 = window
        resultViewModel.setWindow(window)
    }

    /**
     * After the first call is skipped, a selected threshold in state 0 closes the result 100 ms
     * later, except on the whole-page tab.
     */
    override fun onIndexSelected(thresholds: Array<MelriLioTouchHandler.Threshold>, f: Float, index: Int) {
        if (skipFirstTouch2) {
            skipFirstTouch2 = false
            return
        }
        if (!TextUtils.equals(host.getSubTabId().getUniqueTabId(), NorsaNixID.STUDY_TOPIC_WHOLE.getUniqueTabId())) {
            if (thresholds!![index]!!.state == 0) {
                ThreadManager.postDelayed(2, Runnable { this.exitResult() }, 100)
            }
        }
    }

    override fun submitPaperFuture(future: ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper>) {
        resultViewModel.loadAnswerAsync(future, true)
    }

    /**
     * Sends {data: {is_show: "true", data_type: "show_loading"}} to the JS page as an
     * OnReceiveMessage event.
     */
    override fun sendLoadingEvent() {
        val eventData = JSONObject()
        val messageData = JSONObject()
        try {
            eventData.put("is_show", "true")
            eventData.put("data_type", "show_loading")
            messageData.put("data", eventData)
        } catch (e: JSONException) {
        }
        JsSdkManager.getInstance().dispatchEvent("QKEVT_OnReceiveMessage", messageData)
    }

    /**
     * The exit stat is logged before the window closes. With RETAKE_WHEN_CLOSE, a crop window
     * directly below is removed too, and when no close button is shown the camera is reopened on
     * the current tab.
     */
    override fun exitResult() {
        ResultStatsLogger.statExit(
            host.getSubTabId(),
            host.getConfig(RenneToKeys.DEFAULT_VALUE, "default"),
            host.getConfig(RenneToKeys.QUERY_SOURCE, null),
            host.getConfig(RenneToKeys.SEARCH_TYPE, null),
            host.getConfig(StudyCameraWindowConfig.QC_MODE, null),
            host.getConfig(RenneToKeys.RESULT_INDEX, 0),
            resultViewModel.answerData
        )
        if (host.getConfig(CameraResultBuilder.RETAKE_WHEN_CLOSE, false)) {
            val windowInfo = windowManager3.getPreWindow(resultWindow2)
            if (windowInfo is CameraCropWindow) {
                windowManager3.removeWindow(windowInfo, true)
            }
            closeResultWindow()
            if (!host.isCloseButtonShown()) {
                openSubTab(true)
            }
        } else {
            closeResultWindow()
        }
    }

    /**
     * After the first call the same instance is returned; it runs up to three tasks per channel.
     */
    override fun getOrCreateTaskManager(): PaperTaskManager<BaseImageInfo>? {
        if (taskManager != null) {
            return taskManager
        } else {
            val builder = PaperTaskManager.Builder2<BaseImageInfo>()
            builder.setChannelConcurrency(3)
            builder.setName("question_search")
            taskManager = builder.build()
        }
        return taskManager
    }

    fun removeListener(listener: BarStateListener?) {
        this.observerHub.removeListener(listener)
    }

    /**
     * A null object is ignored; anything else is handed to the view model for display.
     */
    override fun postResultData(resultObject: JSONObject?) {
        if (resultObject != null) {
            this.resultViewModel.showResponseFromJson(resultObject)
        }
    }

    override fun statOpen() {
        StatAgent.updatePageProperties(this.resultWindow2, buildStatParams())
    }

    /**
     * A bitmap cache goes straight into the paint pipeline. In history mode the image is loaded
     * from the builder's legacyTag with Glide, with no disk cache, and the pipeline starts when
     * the bitmap is ready. In any other case the window is only reset.
     */
    override fun reloadResult() {
        resultWindow2!!.initMelriLioIfNeed(true, true)
        resultWindow2!!.pauseWebView()
        val cache = host.getCache()
        if (cache is CacheItem.BitmapCache) {
            runPaintPipeline(cache.getBitmap())
        } else if (TextUtils.equals(
                host.getConfig(
                    RenneToKeys.DEFAULT_VALUE,
                    "default"
                ),
                "history"
            )
        ) {
            Glide.with(AppContextHolder.getContext())
                .asBitmap()
                .load((host as RequestResultBuilder).legacyTag)
                .apply(
                    RequestOptions().diskCacheStrategy(
                        DiskCacheStrategy.NONE
                    )
                )
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        runPaintPipeline(resource)
                    }
                })
        }
    }

    // Walks the sub-question list one entry per message, loading each sub-result in turn.
    private inner class ResultHandler : Handler() {
        /**
         * Example: keys [k0, "", k2] handle position 0 from its embedded sub_result, skip position
         * 1, then request k2 under position 2 and wait for onSubImageResult. A position at or past
         * the array length ends the walk.
         */
        override fun handleMessage(message: Message) {
            super.handleMessage(message)
            if (message.what == 2101778) {
                val args = message.arg1
                if (args < resultArray2!!.length()) {
                    try {
                        val index = resultArray2!!.optJSONObject(args).getInt("index")
                        val key = resultArray2!!.optJSONObject(args).optString("key")
                        keyCache.put(index, key)
                        if (args == 0) {
                            // The embedded answer at position 0 is posted through the executor and
                            // cached under index 0 as {code: 200, msg, data}; the walk moves on
                            // even when it is missing.
                            val result = resultArray2!!.optJSONObject(args).optJSONObject("sub_result")
                            if (result != null) {
                                fillExtraFields(result, 0)
                                submitResultAsync(result)
                                val data = JSONObject()
                                data.put("code", 200)
                                data.put("msg", "获取成功")
                                data.put("data", result)
                                cacheJson(0, data)
                            }
                            sendSubTopicMessage(args + 1)
                        } else if (TextUtils.isEmpty(key)) {
                            sendSubTopicMessage(args + 1)
                        } else {
                            // Recording the position lets onSubImageResult resume the walk only
                            // for this request, not for requests started by showResultAt.
                            subTopicWalkIndex = args
                            requestSubTopic(key, args)
                        }
                    } catch (th: JSONException) {
                    }
                }
            }
        }
    }

    override fun onContextMenuHide() {

    }

    override fun onContextMenuItemClick(item: ContextMenuItem, data: Any?) {

    }

    override fun onContextMenuShow() {

    }

    /**
     * The window below the result window is the view behind it.
     */
    override fun onGetViewBehind(view: View): View? {
        return this.windowManager3.getPreWindow(resultWindow2)
    }

    /**
     * Pops only when the result window is on top, passing through the event's flag.
     */
    override fun onWindowExitEvent(arg: Boolean) {
        if (this.windowManager3.getCurrentWindow() == resultWindow2) {
            this.windowManager3.popWindow(arg)
        }
    }

    override fun onWindowKeyEvent(abstractWindow: AbsWindow, keyCode: Int, event: KeyEvent): Boolean {
        // Key code 4 with action 1 is a back-key release in Android; it is consumed even when the
        // result window is not on top, but exitResult runs only when it is.
        if (keyCode == 4 && event.action == 1) {
            if (windowManager3.getCurrentWindow() == resultWindow2) {
                exitResult()
            }
            return true
        }
        return false
    }

    override fun onWindowStateChange(abstractWindow: AbsWindow, state: Byte) {
        when (state.toInt()) {
            // Any of these states resumes the hub once; repeats while already active return early.
            0, 1, 17 -> {
                if (windowActive2) {
                    return
                }
                windowActive2 = true
                StudyLog.logInfo("CameraResultWindow", "on window active")
                this.observerHub.resume()
                return
            }
            // Any of these states pauses the hub once; repeats while inactive return early.
            3, 4, 16 -> {
                if (!windowActive2) {
                    return
                }
                windowActive2 = false
                StudyLog.logInfo("CameraResultWindow", "on window inactive")
                this.observerHub.pause()
                return
            }
            // State 13 tears down the lifecycle observers and the JS dispatcher registration made
            // in bindMelriLio and setResultCallback.
            13 -> {
                this.observerHub.destroy()
                executor?.shutdown()
                // Clearing the field means a later submitResultAsync creates a new pool.
                executor = null
                JsDispatcherHub.getInstance().unregister(this.resultHolder, this.melriLioHost, this.melriLioListener)
                return
            }
            else -> return
        }
    }

    /**
     * Pop layer API handler: destroyLayer reports true even when no window is set, and loadUrl
     * needs the window.
     */
    private val melriLioListener: MelriLioApiHandler = object : ResultPopActions(this) {
        override fun destroyLayer(): Boolean {
            if (resultWindow2 != null) {
                resultWindow2!!.destroyMelriLio()
            }
            return true
        }

        override fun loadUrl(url: String, loadUrlOptions: MelriLioApiHandler.LoadUrlOptions): Boolean {
            // The layer is initialised with both flags false before loading, unlike reloadResult,
            // which passes true for both.
            resultWindow2!!.initMelriLioIfNeed(false, false)
            resultWindow2!!.loadUrl(url, loadUrlOptions, WebBridgeEventListener(this))
            return true
        }
    }

    /**
     * Runs on the executor thread.
     */
    private inner class ResultRequestTask internal constructor(private val payload: JSONObject?) :
        Callable<QuestionSolvedResponseParser.AnswerDataWrapper> {
        /**
         * Wraps payload as {code: "200", msg, data: {data: {data: payload}, data_type}}, parses
         * that into AnswerData, and stores the middle {data: payload} object as the wrapper's web
         * content.
         */
        override fun call(): QuestionSolvedResponseParser.AnswerDataWrapper {
            val dataStat = JSONObject()
            val data = JSONObject()
            dataStat.put("data", data)
            dataStat.put("data_type", dataType2)
            data.put("data", payload)
            val content = JSONObject()
            content.put("code", "200")
            content.put("msg", "获取成功")
            content.put("data", dataStat)
            val answer = JSON.parseObject(content.toString(), QuestionSolvedResponseParser.AnswerData::class.java)
            val wrapper = QuestionSolvedResponseParser.AnswerDataWrapper(200, answer)
            wrapper.webResultContent = data
            QuestionSolvedResponseParser.parseResult(wrapper, null)
            return wrapper
        }
    }

    /**
     * The pop layer's JS api handler, bound to this presenter; the web bridge listener reaches the
     * presenter's window through it.
     */
    abstract class ResultPopActions(@JvmField val presenter: CameraResultPresenter) : MelriLioApiHandler()

    companion object {
        @JvmStatic
        fun getResultWindow(presenter: CameraResultPresenter): CameraResultWindow? = presenter.resultWindow2

        // Read by ShowRectsRunnable and ResultObserver (Java) for the state onPaintFinish stored.
        @JvmStatic
        fun getBgView(presenter: CameraResultPresenter): CameraResultHost? = presenter.resultHolder

        @JvmStatic
        fun getRotate(presenter: CameraResultPresenter): Int = presenter.angle2

        @JvmStatic
        fun getBgImage(presenter: CameraResultPresenter): String? = presenter.imageUrl2

        @JvmStatic
        fun getBgImageInfo(presenter: CameraResultPresenter): List<RectF?> = presenter.rectList

        @JvmStatic
        fun getPageCount(presenter: CameraResultPresenter): Int = presenter.count7

        @JvmStatic
        fun getResultArray(presenter: CameraResultPresenter): JSONArray? = presenter.resultArray2

        @JvmStatic
        fun getHost(presenter: CameraResultPresenter): CameraResultBuilder<*> = presenter.host

        @JvmStatic
        fun getViewModel(presenter: CameraResultPresenter): CameraPopViewLoadManager = presenter.resultViewModel

        /**
         * Evaluated once when the companion is initialised: a non-empty CMS host wins, otherwise a
         * boolean switch (default true) picks one of two fixed hosts, and the subtheme path is
         * appended.
         */
        private val SUBTHEME_URL = StringBuilder().append(
            CmsSettings.getString("cms_camera_main_url_host", null).let {
                if (!TextUtils.isEmpty(it)) {
                    it
                } else if (CmsSettings.getBoolean("cms_use_camera_new_url_host", true)) {
                    "https://study-api.example"
                } else {
                    "https://study-search.example"
                }
            }
        ).append("/api/photo/v1/subtheme").toString()

        /**
         * On success the response body is parsed, posted, then cached; fillAndPostResult has
         * already stamped the extra fields into it. Success or not, if this index is the walk's
         * awaited position, the walk moves to the next one, so a failed request does not stop it.
         */
        @JvmStatic
        fun onSubImageResult(presenter: CameraResultPresenter, index: Int, success: Boolean, node: IProcessNode<*, *, *>) {
            if (success) {
                val response: HttpResponse = node.consume() as HttpResponse
                try {
                    val json = JSONObject(String(response.data()))
                    presenter.fillAndPostResult(json, index)
                    presenter.jsonCache.put(index, json)
                } catch (th: java.lang.Exception) {
                }
            }

            if (index == presenter.subTopicWalkIndex) {
                presenter.subTopicWalkIndex = -1
                presenter.sendSubTopicMessage(index + 1)
            }
        }

        /**
         * On success the caches are cleared and rebuilt from the result JSON; on failure a
         * placeholder page with one empty question is shown and logged.
         */
        @JvmStatic
        fun onPaintFinish(
            presenter: CameraResultPresenter,
            imageInfo: OcrImageInfo,
            task: PaperNodeTask,
            success: Boolean,
            node: IProcessNode<*, *, *>?
        ) {
            val json = imageInfo.getResultJson()
            if (success && null != json) {
                val map = HashMap<String, String>()
                map["result_data"] = json.toString()
                map.putAll(task.getLastContext()!!.statInfo.toStatMap())
                ResultLogReporter.log(map)
                presenter.rectList.clear()
                presenter.jsonCache.clear()
                presenter.keyCache.clear()
                presenter.count7 = json.optInt("count")
                presenter.angle2 = json.optInt("angle")
                presenter.host.setConfig(RenneToKeys.RESULT_COUNT, presenter.count7)
                presenter.imageUrl2 = json.optString("image_url")
                presenter.photoLogs2 = json.optJSONObject("photo_logs")
                presenter.resultArray2 = json.optJSONArray("result")
                // Each "rect" array is read as left, top, right, bottom; for example [10, 20, 110,
                // 80] gives RectF(10, 20, 110, 80). Entries without a rect add nothing, so list
                // positions follow result positions only when every entry has one.
                if (presenter.resultArray2 != null && presenter.resultArray2!!.length() > 0) {
                    for (i in 0 until presenter.resultArray2!!.length()) {
                        val rect = presenter.resultArray2!!.optJSONObject(i).optJSONArray("rect")
                        if (rect != null) {
                            try {
                                val rectF = RectF(
                                    rect.getInt(0).toFloat(),
                                    rect.getInt(1).toFloat(),
                                    rect.getInt(2).toFloat(),
                                    rect.getInt(3).toFloat()
                                )
                                presenter.rectList.add(rectF)
                            } catch (e: JSONException) {
                            }
                        }
                    }
                }
                presenter.dataType2 = json.optString("data_type")
                ThreadManager.post(2, ShowRectsRunnable(presenter))

                // Starts the sub-topic walk at position 0.
                presenter.sendSubTopicMessage(0)

            } else {
                // The count recorded here is the one from the previous successful page, or 0 if
                // there was none.
                presenter.host.setConfig(RenneToKeys.RESULT_COUNT, presenter.count7)

                val errJson = JSONObject()
                try {
                    val resultJsonObject = JSONObject()
                    resultJsonObject.put("index", 0)
                    val subResultJson = JSONObject()
                    subResultJson.put("questions", JSONArray())
                    resultJsonObject.put("sub_result", subResultJson)
                    errJson.put("result", resultJsonObject)
                    presenter.dataType2 = "smPageSearch"

                    ThreadManager.post(2, ShowEmptyResultRunnable(presenter))

                } catch (e: JSONException) {
                }
                // The placeholder goes through the same executor path as real results, so the view
                // model receives an answer holding {result: {index: 0, sub_result: {questions:
                // []}}}.
                presenter.submitResultAsync(errJson)
                val paintFinishStat = java.util.HashMap<String, String?>()
                // The node's error message is logged when a node is given, otherwise "unknown".
                paintFinishStat["error_msg"] = if (node != null) node.getErrorMessage() else "unknown"
                paintFinishStat["msg"] = "request_error"
                paintFinishStat.putAll(task.getLastContext()!!.statInfo.toStatMap())
                ResultLogReporter.logResult(false, paintFinishStat)
            }
        }

        @JvmStatic
        fun onQuestionModifyResult(presenter: CameraResultPresenter, index: Int, success: Boolean, node: IProcessNode<*, *, *>) {
            // A failed task, a missing answer or a non-200 code shows the same toast.
            if (!success) {
                ToastManager.getInstance()
                    .showCommonToast(ResourceUtil.getString(R.string.CameraResultWindowPresenterOld_5b0758f8), 1)
            } else {
                val answer = node.consume() as QuestionSolvedResponseParser.AnswerDataWrapper
                if (answer.getData() == null || answer.httpCode != 200) {
                    ToastManager.getInstance()
                        .showCommonToast(ResourceUtil.getString(R.string.CameraResultWindowPresenterOld_5b0758f8), 1)
                } else {
                    // Posts the answer that the cache stage stored under this index; showResultAt
                    // then finds that same cached entry and forwards the window state for the
                    // index.
                    presenter.fillAndPostResult(
                        if (presenter.jsonCache.isNotEmpty()) presenter.jsonCache.get(index) else null,
                        index
                    )
                    presenter.showResultAt(index)
                }
            }
        }
    }
}
