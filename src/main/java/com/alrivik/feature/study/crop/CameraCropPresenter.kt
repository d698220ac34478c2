/*
 * Presenter for the crop window: when the crop image is ready it either runs topic detection
 * through a TopicPrefetchManager or reuses a prefetched result, and on a successful auto-detect it
 * may start a pre-request. On confirm, startCrop runs an RxJava chain that rotates and saves the
 * bitmap on a worker executor, then builds a CameraResultBuilder.RequestResultBuilder on the main
 * thread and dispatches it as MessageIds.OPEN_CAMERA_RESULT. The companion statParams map is
 * shared by every instance and gathers trace dimensions from init, rotation adjustment and the
 * confirm chain. The editStartTime and enterTime timers start at construction and rotation, are
 * reset by certain window states, and are read once by reportCropStats. disposable keeps a second
 * confirm from starting while one is in flight.
 */
package com.alrivik.feature.study.crop

import android.graphics.Bitmap
import android.graphics.RectF
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import com.bririlin.browser.R
import com.uc.sdk.cms.CMSService
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.answer.AnswerStatistics
import com.alrivik.feature.answer.FlowWindowStats
import com.alrivik.feature.study.crop.CameraCropController.CropRequestBuilder
import com.alrivik.feature.study.edit.sign.CyleRioWindow2
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.main.StudyWindowController
import com.alrivik.feature.study.main.StudyWindowFlags
import com.alrivik.feature.study.main.StudyCameraWindowConfig
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler
import com.alrivik.feature.study.main.studytopic.dsai.StudyTopicMode
import com.alrivik.feature.study.main.tab.CameraTabManager2
import com.alrivik.feature.study.performance.prerequest.DetectCallback
import com.alrivik.feature.study.performance.prerequest.PrefetchMatchState
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchManager
import com.alrivik.feature.study.result.CameraResultBuilder
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager
import com.alrivik.model.SettingFlags
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.alrivik.brivanix.cache.CacheItem
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import raldetec.RaldeTecReporter
import app.camera.stat2.CameraTechStat
import app.deepseek.trace.StudyAiSolver
import resultlog.ResultLogReporter as ErrorCallback
import app.image.callback.ImageResultListener
import renneto.RenneToKeys
import lormenix.CameraTabConfig
import app.trace3.StudyTopicTrace
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.schedulers.ExecutorScheduler
import java.io.File
import java.util.HashMap
import java.util.UUID
import io.reactivex.Observer as DataObserver
import io.reactivex.Observable as Observable2
import message.MessageIds
import message.EventDispatcher

/**
 * 相机裁剪页面的 Presenter
 */
open class CameraCropPresenter(
    protected val cropController: CropRequestBuilder,
    protected val windowManager: WindowManager2,
) : CyleRioWindow2(windowManager) {

    companion object {
        const val ZERO = 0
        /**
         * Single map shared by all presenters: dim_0 holds the sub tab, dim_1 is "0" until a
         * rotation adjust sets "1", and dim_2, indavg_0 and dim_3 hold the saved file size and
         * resolution written from the worker step of startCrop. Both trace reports send it whole.
         */
        private val statParams = mutableMapOf<String, String>()

        /**
         * Copies the controller's extras and config into a new result builder and tags the
         * controller's request. It then attaches an answer callback from prepareRequest, except in
         * DEEP_SEEK_MODE on a tab other than STUDY_TOPIC_FLOW. startCrop calls it on the main
         * thread after the bitmap has been rotated and cached.
         */
        @JvmStatic
        fun buildCropResult(presenter: CameraCropPresenter, requestAngle: Int, srcImageResult: ImageResultListener.Result2, uploadRotate: Float, prefetchState: PrefetchMatchState, imgCache: CacheItem.BitmapCache): CameraResultBuilder.RequestResultBuilder {
            val cropRequestBuilder = presenter.cropController
            // Only the manual path makes a trace id here; on the auto-detect path onDetectSuccess
            // already set one, except in DEEP_SEEK_MODE, when it skips the pre-request.
            if (!cropRequestBuilder.isAutoDetect) {
                ErrorCallback.setTraceId(UUID.randomUUID().toString())
            }
            val requestResultBuilder = CameraResultBuilder.RequestResultBuilder()
            requestResultBuilder.getExtras().putAll(cropRequestBuilder.getExtras())
            // apply mutates the controller's own request object, so session_id (the source) and
            // b_id (the crop request id) stay on it for any later use; onDetectSuccess adds the
            // same keys.
            val request = cropRequestBuilder.getRequest().apply {
                addExtend("session_id", cropRequestBuilder.getSource())
                addExtend("b_id", cropRequestBuilder.getCropStats().requestId)
                val url = getPreUrl()
                // The request host is only added to the error-log extras when a pre URL exists, so
                // an empty URL adds nothing.
                if (!TextUtils.isEmpty(url)) {
                    val extra = HashMap<String, String>()
                    extra["request_host"] = URLUtil.getHost(url)
                    ErrorCallback.putExtras(extra)
                }
            }
            requestResultBuilder.apply {
                subTabId(cropRequestBuilder.getSubTab())
                cache(imgCache)
                setQuestion(presenter.imagePath)
                tag(cropRequestBuilder.getSource())
                closeButtonShown(cropRequestBuilder.isHideCancel())
                // The back button follows the prerender switch rather than any crop setting.
                backButtonShown(CameraWebPreRenderManager.getInstance().isPrerenderSwitchOn)
                // Unset config falls back to "default" for DEFAULT_VALUE, false for DEEP_SEEK, and
                // null for the other keys.
                setConfig(RenneToKeys.DEFAULT_VALUE, cropRequestBuilder.getConfigValue(RenneToKeys.DEFAULT_VALUE, "default"))
                setConfig(RenneToKeys.STAT_ENTRY, cropRequestBuilder.getConfigValue(RenneToKeys.STAT_ENTRY, null))
                setConfig(RenneToKeys.QUERY_FROM, cropRequestBuilder.getConfigValue(RenneToKeys.QUERY_FROM, null))
                // requestAngle is the ROTATION config that startCrop read, 0 when unset, not the
                // uploadRotate applied to the bitmap.
                setConfig(RenneToKeys.ROTATION, requestAngle)
                setConfig(RenneToKeys.RESULT_PARAM, cropRequestBuilder.getConfigValue(RenneToKeys.RESULT_PARAM, null))
                setConfig(RenneToKeys.RESULT_OPTION, cropRequestBuilder.getConfigValue(RenneToKeys.RESULT_OPTION, null))
                setConfig(StudyCameraWindowConfig.QC_MODE, cropRequestBuilder.getConfigValue(StudyCameraWindowConfig.QC_MODE, null))
                // RETAKE_WHEN_CLOSE is set to true on every result this method builds.
                setConfig(CameraResultBuilder.RETAKE_WHEN_CLOSE, true)
                setConfig(RenneToKeys.DEEP_SEEK, cropRequestBuilder.getConfigValue(RenneToKeys.DEEP_SEEK, false))
            }

            // DeepSeek 模式下，非拍题流 tab 不做预取
            if (StudyTopicMode.valueOf(SettingFlags.getString("ai_deep_seek_mode", "QUICK_MODE")) == StudyTopicMode.DEEP_SEEK_MODE &&
                NorsaNixID.STUDY_TOPIC_FLOW.uniqueTabId != cropRequestBuilder.getSubTab().uniqueTabId
            ) {
                // Returns the builder without an answer callback, for example mode DEEP_SEEK_MODE
                // with a non-flow sub tab, so no prefetched answer is attached.
                return requestResultBuilder
            }

            val prefetchManager = presenter.prefetchManager
            // prepareRequest gets the crop stats, the original image result, the rotated bitmap,
            // uploadRotate, the per-confirm prefetchState and a request chain, and its returned
            // callback becomes the builder's answer callback.
            requestResultBuilder.setAnswerCallback(prefetchManager.prepareRequest(
                cropRequestBuilder.getCropStats(),
                srcImageResult,
                imgCache.bitmap,
                uploadRotate,
                prefetchState,
                StudyNativeRequestHepler.buildRequestChain(request, cropRequestBuilder.getImageProcessParam().apply {
                    setCacheData(imgCache)
                }, false),
                cropRequestBuilder.getExtras()
            ))

            return requestResultBuilder
        }

        /**
         * Static accessor for the private prefetch manager, so the detect callback reaches the
         * same instance that startDetect uses.
         */
        @JvmStatic
        fun getPrefetchManager(presenter: CameraCropPresenter): TopicPrefetchManager {
            return presenter.prefetchManager
        }
    }

    /**
     * Null until bindWindow; the exit and back-key handlers only close the window manager's top
     * window when it is this one.
     */
    protected var cropWindow: CameraCropWindow? = null

    /** Binds the window this presenter drives (CameraCropController sets it right after creating it). */
    open fun bindWindow(window: CameraCropWindow) {
        cropWindow = window
    }
    /**
     * Written on the worker thread by startCrop's first map and read as the question in
     * buildCropResult after observeOn moves to the main thread; null before the first confirm.
     */
    private var imagePath: String? = null

    // 最近一次调整角度的时间
    private var editStartTime: Long = -1

    // 进入编辑页开始计时
    private var enterTime: Long = -1

    // 自动检测管理类
    private val prefetchManager: TopicPrefetchManager = TopicPrefetchManager()

    /**
     * Non-null while a confirm chain is running: set in onSubscribe, cleared in onNext, onError
     * and onComplete, and checked by startCrop to ignore repeat taps.
     */
    protected var disposable: Disposable? = null

    /**
     * Each new presenter overwrites dim_0 and resets dim_1 to "0" in the shared map, so values
     * from an earlier crop session do not carry over.
     */
    init {
        val subTabId = this.cropController.getSubTab().subTab
        statParams["dim_0"] = subTabId
        statParams["dim_1"] = ZERO.toString()
        // The CropImage span detail is only reported when a source is set; the event name depends
        // on the DEEP_SEEK config.
        if (!TextUtils.isEmpty(this.cropController.getSource())) {
            val eventName = if (this.cropController.getConfigValue(RenneToKeys.DEEP_SEEK, false)) "question_deepseek_trace" else "question_fastsearch_trace"
            StudyTopicTrace.reportSpanDetail("CropImage", this.cropController.getSource(), eventName, statParams)
        }
        // Starts the enter timer that reportCropStats turns into after_enter.
        this.enterTime = SystemClock.elapsedRealtime()
    }

    /**
     * Exits only when the crop window is on top, so a window stacked above it is never closed by
     * this callback.
     */
    override fun onWindowExitEvent(byGesture: Boolean) {
        cropWindow?.let {
            if (windowManager.topWindow == it) {
                windowManager.exitWindow(byGesture)
            }
        }
    }

    /**
     * Only ACTION_UP of back is handled; the down event returns false. The up event is consumed
     * even when the crop window is not on top.
     */
    override fun onWindowKeyEvent(window: AbsWindow?, keyCode: Int, event: KeyEvent): Boolean {
        // 返回键抬起时退出裁剪窗口
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            if (windowManager.topWindow == cropWindow) {
                windowManager.exitWindow(false)
            }
            return true
        }
        return false
    }

    /**
     * For window states 3, 4, 5, 10 and 13 both timers go back to -1, so a later reportCropStats
     * omits after_edit and after_enter.
     */
    override fun onWindowStateChange(window: AbsWindow?, newState: Byte) {
        super.onWindowStateChange(window, newState)
        // 窗口离开前台时重置计时
        if ((newState.toInt() == 4) || (newState.toInt() == 5) ||
            (newState.toInt() == 13) || (newState.toInt() == 3) ||
            (newState.toInt() == 10)
        ) {
            editStartTime = -1
            enterTime = -1
        }
    }

    /**
     * Stamps the wall-clock time, reports the CropImage span with the shared statParams (including
     * the size and resolution from the confirm chain), then posts the builder as the
     * OPEN_CAMERA_RESULT payload. Runs on the main thread from onNext.
     */
    protected open fun dispatchResult(requestResultBuilder: CameraResultBuilder.RequestResultBuilder) {
        requestResultBuilder.time(System.currentTimeMillis())
        val params = HashMap<String, String>()
        params["mode"] = StudyTopicMode.valueOf(SettingFlags.getString("ai_deep_seek_mode", "QUICK_MODE")).name
        StudyAiSolver.DeepSeekTrace.helper.addCommonParams(params)
        if (!TextUtils.isEmpty(this.cropController.getSource())) {
            val eventName = if (this.cropController.getConfigValue(RenneToKeys.DEEP_SEEK, false)) "question_deepseek_trace" else "question_fastsearch_trace"
            StudyTopicTrace.reportSpan("CropImage", this.cropController.getSource(), eventName, statParams)
        }
        EventDispatcher.getInstance().dispatch(MessageIds.OPEN_CAMERA_RESULT, 0, 0, requestResultBuilder)
    }

    /**
     * Hook with no behavior here; onError calls it after a failed confirm so subclasses can
     * restore their UI.
     */
    open fun onCropReset() {
    }

    /**
     * 裁剪窗口确认按钮点击
     */
    open fun startCrop(cacheImg: ImageResultListener.Result2?, uploadRotate: Float) {
        // The confirm click is counted before any checks, so taps that return early below are
        // still reported.
        if (NorsaNixID.STUDY_TOPIC_FLOW.uniqueTabId == this.cropController.getSubTab().uniqueTabId) {
            AnswerStatistics.reportPicEditClick("confirm")
        }
        // A missing image or bitmap ends the confirm silently, with no toast and no stats.
        if (cacheImg == null || cacheImg.bitmap == null) {
            return
        }
        // Without a request there is nothing to send, so the confirm ends here as well.
        if (cropController.getRequest() == null) {
            return
        }
        // The whole confirm flow sits inside also, so a null image process param makes the tap do
        // nothing.
        cropController.getImageProcessParam()?.also {
            // Offline: crop stats are reported with no prefetch state, which consumes both timers,
            // and the network toast is shown.
            if (!NetworkUtil.isNetworkConnected()) {
                reportCropStats(null)
                val string = ResourceUtil.getString(R.string.CameraCropPresenter_1275dd50)
                showToast4(string)
                return
            }
            // A chain is already in flight; this tap is dropped rather than queued.
            if (disposable != null) {
                return
            }
            val requestAngle = this.cropController.getConfigValue(RenneToKeys.ROTATION, 0)
            // The finish time is stored as a millisecond string in the controller extras, which
            // buildCropResult later copies into the result.
            this.cropController.getExtras()["crop_finish_timestamp"] = System.currentTimeMillis().toString()
            // One state object per confirm, shared by prepareRequest in buildCropResult and by
            // ResultPrerequestFunction.
            val prefetchState = PrefetchMatchState()
            // RotateBitmapFunction and the save-and-cache map run on the worker executor; after
            // observeOn, buildCropResult, ResultPrerequestFunction and the observer run on the
            // main thread.
            Observable2.just(cacheImg.bitmap)
                .subscribeOn(ExecutorScheduler(ThreadManager.getWorkerExecutor(), false))
                .map(RotateBitmapFunction(requestAngle, uploadRotate))
                .map { rotatedBitmap: Bitmap ->
                    this@CameraCropPresenter.imagePath = StudyAiSolver.utils.saveBitmap(rotatedBitmap, "CameraCrop")
                    // The cache is created empty and the rotated bitmap is set after the stats
                    // block, so it is filled even when that block throws.
                    val imgCache = CacheItem.BitmapCache(0)
                    // If fromBitmap or the file read throws, the exception is dropped and the size
                    // and resolution keys keep whatever the shared map held before.
                    try {
                        val cacheItem = CacheItem.fromBitmap(rotatedBitmap, false)
                        val file = File(cacheItem.path2)
                        val imgSize = file.length().toString()
                        // The saved file length in bytes goes into both keys, for example
                        // "123456"; dim_3 reads like "w:1080|h:1920".
                        statParams["dim_2"] = imgSize
                        statParams["indavg_0"] = imgSize
                        val imgResolution = "w:" + rotatedBitmap.width + "|h:" + rotatedBitmap.height
                        statParams["dim_3"] = imgResolution
                    } catch (e: Exception) {
                    }
                    imgCache.setBitmap(rotatedBitmap)
                    imgCache
                }
                .observeOn(AndroidSchedulers.mainThread())
                .map { imgCache: CacheItem.BitmapCache ->
                    buildCropResult(
                        this@CameraCropPresenter, requestAngle, cacheImg, uploadRotate, prefetchState, imgCache
                    )
                }
                .map(ResultPrerequestFunction(this@CameraCropPresenter, prefetchState))
                .subscribe(object : DataObserver<Any> {
                    // onNext already clears disposable; this also covers a completion without an
                    // item.
                    override fun onComplete() {
                        this@CameraCropPresenter.disposable = null
                    }

                    // Any throw in rotation, saving, result building or ResultPrerequestFunction
                    // lands here: failure toast, the guard is cleared so the user can retry, then
                    // the reset hook.
                    override fun onError(exception: Throwable) {
                        val string: String = ResourceUtil.getString(R.string.CameraCropPresenter_49d40efe)
                        this@CameraCropPresenter.showToast4(string)
                        this@CameraCropPresenter.disposable = null
                        onCropReset()
                    }

                    override fun onNext(t: Any) {
                        // The observer is typed Any, so the item is cast back; this relies on
                        // ResultPrerequestFunction emitting the RequestResultBuilder.
                        val requestResultBuilder = t as CameraResultBuilder.RequestResultBuilder
                        dispatchResult(requestResultBuilder)
                        this@CameraCropPresenter.disposable = null
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Stored so startCrop can see that a chain is running.
                        this@CameraCropPresenter.disposable = d
                    }
                })
        }
    }

    /**
     * A null bitmap is ignored. With detection disabled the crop rect is cleared and only an
     * optional background detect runs. Otherwise a cached topic prefetch is replayed or a new
     * detect starts, and both report to the same callback with the manager's timeout.
     */
    open fun onCropImageReady(bitmap: Bitmap?, cropRectListener: CameraCropView.CropRectListener) {
        if (bitmap == null) {
            return
        }

        if (!cropController.isDetectEnabled()) {
            cropController.getCropStats().detectBox = false
            cropRectListener.onCropRectChanged(null)
            // ROTATION and QUERY_FROM are cast to Int and String; the defaults 0 and "" match
            // those types.
            val rotation = cropController.getConfigValue(RenneToKeys.ROTATION, 0) as Int
            val fromKey = cropController.getConfigValue(RenneToKeys.QUERY_FROM, "") as String
            val eventId = cropController.getCropStats().requestId
            val extras = cropController.getExtras()
            // The remote flag defaults to "0", so the background detect runs only when it is set
            // to "1".
            if ("1" == CMSService.getInstance().getParamConfig("cd_topic_prefetch_enable", "0")) {
                val prefetchExtras = HashMap<String, String>()
                // The extras are copied into a new map, so adding query_from does not change the
                // controller's extras.
                if (extras != null) {
                    prefetchExtras.putAll(extras)
                }
                prefetchExtras["query_from"] = fromKey
                // Success and error handlers are empty and the subscription is not kept, so the
                // outcome has no effect here.
                TopicPrefetchManager.detectAsync(eventId, bitmap, rotation, prefetchExtras).subscribe({

                }, {

                })
            }

            // Detection is off, so no callback or pre-request is set up for this image.
            return
        }
        // 执行 detect 操作
        CameraTechStat.setQueryFrom(cropController.getConfigValue(RenneToKeys.QUERY_FROM, ""))
        // Shared by the prefetched-result branch and the fresh-detect branch below.
        val detectCallback = object : DetectCallback {
            // Records the detect outcome in crop stats, refreshes the window's page properties,
            // passes the rect to the view, then may start a pre-request.
            override fun onDetectSuccess(eventId: String, errorCode: Int, cropRect: RectF, detectResult: TopicPrefetchManager.DetectRect) {
                cropController.getCropStats().detectBox = true
                cropController.getCropStats().errorCode = errorCode
                cropController.getCropStats().subErrorCode = detectResult.subErrorCode
                cropWindow?.let { window ->
                    StatAgent.updatePageProperties(window, window.extras)
                }
                cropRectListener.onCropRectChanged(cropRect)
                val deepseekMode = SettingFlags.getString("ai_deep_seek_mode", "QUICK_MODE")
                // DeepSeek 模式下不做预请求
                if (StudyTopicMode.valueOf(deepseekMode) != StudyTopicMode.DEEP_SEEK_MODE && cropController.isAutoDetect()) {
                    // A new trace id for each successful auto-detect pre-request; buildCropResult
                    // skips making one on this path.
                    ErrorCallback.setTraceId(UUID.randomUUID().toString())
                    val stringRequest = cropController.getRequest()
                    stringRequest.addExtend("session_id", cropController.getSource())
                    val url = stringRequest.getPreUrl()
                    if (!TextUtils.isEmpty(url)) {
                        val extra = HashMap<String, String>()
                        extra["request_host"] = URLUtil.getHost(url)
                        ErrorCallback.putExtras(extra)
                    }

                    // Uses the same instance as the field, reached through the static accessor.
                    val prefetchManager = getPrefetchManager(this@CameraCropPresenter)
                    val rotation = cropController.getConfigValue(RenneToKeys.ROTATION, 0) as Int
                    // startPreDetect gets the detected rect, rotation, detect result, bitmap, the
                    // controller's request with b_id added in place, and the image process param.
                    prefetchManager.startPreDetect(cropRect, rotation, detectResult, bitmap, stringRequest.apply {
                        addExtend("b_id", cropController.getCropStats().requestId)
                    }, cropController.getImageProcessParam())
                }
            }

            // On failure the view gets a null rect and the error codes from the failure are stored
            // in crop stats.
            override fun onDetectFailure(eventId: String, errorCode: Int, subErrorCode: Int, message: String) {
                cropController.getCropStats().detectBox = false
                cropController.getCropStats().errorCode = errorCode
                cropController.getCropStats().subErrorCode = subErrorCode
                cropWindow?.let { window ->
                    StatAgent.updatePageProperties(window, window.extras)
                }
                cropRectListener.onCropRectChanged(null)
            }
        }
        // A prefetched topic result from the controller is replayed through the callback instead
        // of running detection again.
        if (cropController.getTopicPrefetch() != null) {
            prefetchManager.dispatchDetectResult(
                cropController.getCropStats().requestId,
                cropController.getTopicPrefetch(),
                detectCallback,
                prefetchManager.getDetectTimeOutMs()
            )
        } else {
            // No prefetch: detection runs on this bitmap with the configured rotation, the crop
            // stats and the extras.
            prefetchManager.startDetect(
                cropController.getCropStats().requestId,
                bitmap,
                cropController.getConfigValue(RenneToKeys.ROTATION, 0) as Int,
                detectCallback,
                prefetchManager.getDetectTimeOutMs(),
                cropController.getCropStats(),
                cropController.getExtras()
            )
        }
    }


    /**
     * 裁剪窗口图片调整角度
     */
    open fun onRotationAdjust(originRotation: Int, rotationTarget: Float) {
        // True when the target flips orientation: origin 90 with target 0 gives true, origin 0
        // with target 270 gives true, origin 0 with target 180 gives false. The float comparisons
        // are exact, so a target of 45 gives false.
        val isVertical = ((originRotation == 90 || originRotation == 270) && (rotationTarget == ZERO.toFloat() || rotationTarget == 180.0f) ||
                (originRotation != 90 && originRotation != 270) && (rotationTarget == 90.0f || rotationTarget == 270.0f))

        // Starts the edit timer that reportCropStats reports as after_edit.
        editStartTime = SystemClock.elapsedRealtime()
        if (NorsaNixID.STUDY_TOPIC_FLOW.uniqueTabId == cropController.getSubTab().uniqueTabId) {
            AnswerStatistics.reportPicEditClick("adjustment")
        }
        // The edit is reported as 90 when the orientation flips and 0 otherwise, not as the actual
        // target angle.
        RaldeTecReporter.reportQuestionEdit(
            cropController.getSubTab(),
            cropController.getConfigValue(RenneToKeys.DEFAULT_VALUE, "default"),
            cropController.getConfigValue(RenneToKeys.STAT_ENTRY, null),
            cropController.getConfigValue(RenneToKeys.QUERY_FROM, null),
            cropController.getConfigValue(StudyCameraWindowConfig.QC_MODE, null),
            if (isVertical) 90 else 0,
            cropController.getCropStats()
        )
        // Marks the shared trace dimensions as adjusted; the next presenter's init sets it back to
        // "0".
        statParams["dim_1"] = "1"
    }

    /**
     * 裁剪窗口图片旋转
     */
    open fun onRotate(rotate: Int) {
        // Rotate clicks are only counted on the STUDY_TOPIC_FLOW tab.
        if (NorsaNixID.STUDY_TOPIC_FLOW.uniqueTabId == cropController.getSubTab().uniqueTabId) {
            AnswerStatistics.reportPicEditClick("rotate")
        }

        // With DEEP_SEEK set, the report gets an extra sub_tab value; otherwise the extras map is
        // sent empty.
        val isDeepSeek = this.cropController.getConfigValue(RenneToKeys.DEEP_SEEK, false) as Boolean
        val extras = HashMap<String, String>()
        if (isDeepSeek) {
            extras["sub_tab"] = "question-deepseek"
        }
        RaldeTecReporter.reportQuestionRotate(
            cropController.getSubTab(),
            cropController.getConfigValue(RenneToKeys.DEFAULT_VALUE, "default"),
            cropController.getConfigValue(RenneToKeys.STAT_ENTRY, null),
            cropController.getConfigValue(RenneToKeys.QUERY_FROM, null),
            cropController.getConfigValue(StudyCameraWindowConfig.QC_MODE, null),
            rotate,
            extras
        )
    }

    /**
     * 打开拍照窗口
     */
    open fun openStudyWindow() {
        // POP_TO_EXIST is passed so the study window is reused if one is already open.
        val flags = StudyWindowFlags.Builder2().apply {
            put(StudyWindowFlags.POP_TO_EXIST, true)
        }.build()
        // Tabs come from CameraTabConfig, and only QC_MODE is carried over from this crop
        // session's config.
        val tabConfig = CameraTabManager2.Builder2().apply {
            setTabs(CameraTabConfig.getTabList())
        }
        val config = StudyCameraWindowConfig.Builder2().apply {
            setTabConfig(tabConfig.build())
            putValue(StudyCameraWindowConfig.QC_MODE, this@CameraCropPresenter.cropController.getConfigValue(StudyCameraWindowConfig.QC_MODE, null))
        }.build()
        // The window opens through the event dispatcher and the open report is sent afterwards.
        EventDispatcher.getInstance().dispatch(
            MessageIds.OPEN_STUDY_WINDOW,
            0,
            0,
            StudyWindowController.OpenCameraParams(config, flags)
        )
        RaldeTecReporter.reportStudyCamOpen(
            cropController.getSubTab(),
            cropController.getConfigValue(RenneToKeys.DEFAULT_VALUE, "default"),
            cropController.getConfigValue(RenneToKeys.STAT_ENTRY, null),
            cropController.getConfigValue(RenneToKeys.QUERY_FROM, null),
            cropController.getConfigValue(StudyCameraWindowConfig.QC_MODE, null),
            cropController.getConfigValue(RenneToKeys.ROTATION, 0),
            cropController.getConfigValue(RenneToKeys.DEEP_SEEK, false)
        )
    }

    protected open fun showToast4(string: String) {
        // Every toast from this presenter goes through here, so subclasses can override how it is
        // shown.
        ToastManager.getInstance().showToast(string, 1)
    }

    /**
     * 上报裁剪数据
     */
    open fun reportCropStats(prefetchState: PrefetchMatchState?) {
        // Builds the confirm report extras from the timers, the prefetch state and the crop stats,
        // then sends it with this session's config.
        val extra = HashMap<String, String>()
        // Elapsed milliseconds since the last rotation adjust, for example edit at 10000 and
        // report at 12500 gives "2500"; the reset means a second call leaves it out.
        if (this.editStartTime != -1L) {
            extra["after_edit"] = (SystemClock.elapsedRealtime() - this.editStartTime).toString()
            this.editStartTime = -1
        }
        // Same as above for time since the presenter was created; a window state reset or an
        // earlier report leaves it out.
        if (this.enterTime != -1L) {
            extra["after_enter"] = (SystemClock.elapsedRealtime() - this.enterTime).toString()
            this.enterTime = -1
        }
        // A null state, as in the offline path, adds no prefetch keys; a missing match result is
        // reported as "unknown".
        if (prefetchState != null) {
            extra["prefetch"] = if (prefetchState.matched) "1" else "0"
            extra["prerequest_match"] = prefetchState.matchResult?.msg ?: "unknown"
        }
        // fillStats adds the controller's crop stats, including detect outcome fields, into the
        // same extras map.
        this.cropController.getCropStats().fillStats(extra)
        // Records the wall-clock confirm time in the shared capture state.
        FlowWindowStats.getCaptureState()["crop_timestamp"] = System.currentTimeMillis()
        // Added after fillStats, so this sub_tab wins if that call wrote one.
        if (this.cropController.getConfigValue(RenneToKeys.DEEP_SEEK, false)) {
            extra["sub_tab"] = "question-deepseek"
        }
        RaldeTecReporter.reportQuestionConfirm(
            cropController.getSubTab(),
            cropController.getConfigValue(RenneToKeys.DEFAULT_VALUE, "default"),
            cropController.getConfigValue(RenneToKeys.STAT_ENTRY, null),
            cropController.getConfigValue(RenneToKeys.QUERY_FROM, null),
            cropController.getConfigValue(StudyCameraWindowConfig.QC_MODE, null),
            cropController.getConfigValue(RenneToKeys.ROTATION, 0),
            extra
        )
    }
}
