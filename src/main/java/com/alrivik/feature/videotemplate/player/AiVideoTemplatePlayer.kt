/*
 * Hosts a PAG-rendered preview of an AI video template and exports it to MP4, either as a plain
 * video or as a live photo. prepare() builds an AIVideoGenerator and collects its state. On
 * Success, preparePagFile renders the template on the IO scope through loadPagFile, and initView
 * places an aspect-fitted container holding the PAGView. export() and exportToLive() run
 * exportInner. Its exporter callbacks tear the view down and rebuild it with reloadPagView, which
 * restores the saved progress and clears the exporting flag once the next frame has flushed. The
 * pagFile/timeline pair and the ready, exporting and released flags are shared by every path, and
 * UI observers read the MutableStateFlow fields. onDetachedFromWindow cancels export and both
 * scopes, and after it any load that is still running returns early.
 */
package com.alrivik.feature.videotemplate.player

import android.content.Context
import android.os.Build
import android.view.View
import android.webkit.ValueCallback
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bririlin.kmp.base.kmp_base.createIoScope
import com.bririlin.kmp.base.kmp_base.createMainScope
import com.bririlin.kmp_ai_studio.video.generator.AIVideoGenerator
import com.alrivik.feature.searchpage.aistudio.video.RenvaVanMaterialModel
import com.alrivik.feature.videotemplate.controller.AiVideoTemplateDataSource
import com.alrivik.services.permission.PermissionDialogConfig
import com.alrivik.services.permission.PermissionsUtil
import com.ucweb.common.util.permission.scene.StorageScene
import com.ucweb.common.util.thread.ThreadManager
import dispatcher.AppDispatchers as KmpDispatchers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.libpag.PAGFile
import org.libpag.PAGView
import org.libpag.extra.PAGExporter
import org.libpag.extra.PAGTimeline
import renvavan.AiVideoTemplateRenderer
import renvavan.AiVideoTemplateRenderer.RenderParams
import renvavan.AiVideoTemplateRenderer.RenderResult
import app.trace5.RenvaVanTraceHelper
import java.io.File
import java.util.HashMap
import java.util.UUID
import kotlin.coroutines.resume

/**
 * AI 视频模板播放器。
 *
 * 封装 PAG 渲染、预览、导出等完整生命周期。
 */
class AiVideoTemplatePlayer(
    context: Context
) : RelativeLayout(context) {

    val logTag = "AiVideoEditPagView"
    /**
     * mainScope carries UI state writes and exporter callbacks, while ioScope runs template
     * rendering; onDetachedFromWindow cancels both.
     */
    private val mainScope = createMainScope()
    private val ioScope = createIoScope()

    /**
     * Set once flushRunnable is queued and cleared only by waitFlushed, so at most one flush is
     * queued per waitFlushed call.
     */
    private var flushScheduled = false
    /**
     * One-shot callback stored by waitFlushed; runPendingCallback runs it and then clears it.
     */
    private var pendingCallback: Runnable? = null
    private val flushRunnable = Runnable { runPendingCallback() }

    private var dataSourceJob: Job? = null

    /**
     * pagFile and timeline are set together by loadPagFile and cleared together by removePagView;
     * while both are non-null, loadPagFile skips rendering.
     */
    var pagFile: PAGFile? = null
    var timeline: PAGTimeline? = null

    @JvmField var pagView: PAGView? = null

    private var exporter: PAGExporter? = null
    var exportOutputPath: String? = null
    var exportMode: ExportMode = ExportMode.VIDEO
    private var container: RelativeLayout? = null

    private var placeholderView: ImageView? = null

    var prepareStarted = false
    var ready = false
    private var playing = false
    /**
     * Written on Main through onExporting; while true, play, pause, export and exportInner return
     * without acting.
     */
    @JvmField var exporting = false
    /**
     * Set only on detach; loads that finish afterwards return before touching views.
     */
    private var released = false
    @JvmField var autoPrepare = true
    /**
     * frameCount and playStartTime are read by onPlayerEnd to compute the measured frame rate.
     */
    @JvmField var frameCount = 0
    @JvmField var playStartTime: Long = 0
    private var duration = 0
    /**
     * Progress captured by removePagView and reapplied to the rebuilt PAGView in reloadPagView.
     */
    private var savedProgress = 0.0

    var dataSource: AiVideoTemplateDataSource? = null

    var extraMetaData: Map<String, Any>? = null
    var generator: AIVideoGenerator? = null

    var playerViewState = MutableStateFlow<PlayerState2>(PlayerState2.Idle)

    var playerProgressViewState = MutableStateFlow<LoadState2>(LoadState2.Idle)

    /**
     * Export progress goes to this flow in VIDEO mode and to exportLivePhotoViewState in LIVEPHOTO
     * mode.
     */
    var exportViewState = MutableStateFlow<ExportState>(ExportState.Idle)

    var exportLivePhotoViewState = MutableStateFlow<ExportState>(ExportState.Idle)

    enum class ExportMode { VIDEO, LIVEPHOTO }

    /**
     * Invoked through flushRunnable; when no callback is pending it does nothing.
     */
    private fun runPendingCallback() {
        pendingCallback?.run()
        pendingCallback = null
    }

    /**
     * The second timing value is the wait from the end of loading to the first flushed frame: if
     * loading ends 300 ms after start and this runs at 450 ms, it reports 300 and 150.
     */
    private fun reloadPagViewAsync(
        startTime: Long,
        costTime: Long,
        fromExport: Boolean,
        autoPlay: Boolean
    ) {
        mainScope.launch {
            RenvaVanTraceHelper.traceLoadPag(
                costTime,
                System.currentTimeMillis() - startTime - costTime,
                true,
                true,
                getTraceMap()
            )
            if (fromExport) {
                onExporting(false)
            }
            if (autoPlay) {
                play()
            }
        }
    }

    /**
     * 重新加载 PAG 文件并恢复之前的播放进度
     */
    suspend fun reloadPagView(autoPlay: Boolean, fromExport: Boolean) {
        // Saves progress and nulls pagFile/timeline first, so the following loadPagFile renders
        // fresh instead of reporting the cached pair; removePagView acts only if a container
        // exists.
        removePagView()
        val startTime = System.currentTimeMillis()
        // Without a template the params are null, and loadPagFile reports failure with code -1.
        val result = loadPagFile(createLoadPagParams(false))
        // The player may have been detached while rendering ran on the IO scope.
        if (released) return
        val costTime = System.currentTimeMillis() - startTime

        if (!result.isSuccess) {
            // Same trace call as in preparePagFile except for the third argument; the fourth marks
            // a failed load.
            RenvaVanTraceHelper.traceLoadPag(costTime, 0L, true, false, getTraceMap())
            if (fromExport) {
                onExporting(false)
            }
        } else {
            pagFile?.let { attachPagView(it) }
            val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            // Index 0 keeps the new PAGView beneath the placeholder ImageView that initView added
            // to the container.
            container?.addView(pagView, 0, layoutParams)
            pagView?.setProgressNew(savedProgress)
            // 等待下一帧刷新后再继续
            waitFlushed(Runnable { reloadPagViewAsync(startTime, costTime, fromExport, autoPlay) })
        }
    }

    /**
     * Returns null when the data source or its template is missing; the trace map is taken at call
     * time.
     */
    private fun createLoadPagParams(hasAdjust: Boolean, sharedProjectThirdEdit: Boolean = false): RenderParams? {
        val template = dataSource?.template ?: return null
        val trace = getTraceMap()
        return RenderParams(template, hasAdjust, trace, sharedProjectThirdEdit)
    }

    /**
     * The timeline's EGL context is created, shared with the new PAGView and then released, and
     * audio playback is re-enabled after export turned it off.
     */
    private fun attachPagView(pagFile: PAGFile) {
        timeline?.enableAudioPlay(true)
        timeline?.makeEGLContext()

        val context = context
        val eglContext = timeline?.getGLEnv()?.getEGLContext()

        pagView = PAGView(context, eglContext).apply {
            setTimeline(timeline)
        }

        pagView?.setComposition(pagFile)
        pagView?.setSync(false)

        pagView?.addListener(object : PAGView.PAGViewListener {
            override fun onAnimationStart(pagView: PAGView) {
                // Playback listener events are posted through ThreadManager rather than handled
                // inline.
                ThreadManager.post(2, ResetPlaybackTimeTask(this@AiVideoTemplatePlayer))
            }

            override fun onAnimationEnd(pagView: PAGView) {
                ThreadManager.post(2, PlayerEndTask(this@AiVideoTemplatePlayer))
            }

            override fun onAnimationCancel(pagView: PAGView) {
                ThreadManager.post(2) {
                    onPlayerEnd()
                }
            }

            override fun onAnimationRepeat(pagView: PAGView?) {

            }

            override fun onAnimationUpdate(pagView: PAGView) {
                // Each frame update may post the flush that runs a callback registered by
                // waitFlushed.
                triggerFlushRunnable()

                ThreadManager.post(2, UpdateProgressTask(this@AiVideoTemplatePlayer))
            }

        })
        // The PAGView already holds the EGL context fetched above, so the timeline's own handle is
        // released here.
        timeline?.releaseEGLContext()
    }

    /**
     * Only the first update after waitFlushed posts flushRunnable; later updates see
     * flushScheduled true and skip until waitFlushed resets it.
     */
    private fun triggerFlushRunnable() {
        if (flushScheduled == false) {
            ThreadManager.removeRunnable(flushRunnable)
            flushScheduled = true
            ThreadManager.post(2, flushRunnable)
        }
    }

    /**
     * Drops any flush already queued, so the callback runs only after a frame that is updated
     * after this call; a second call replaces the earlier callback.
     */
    fun waitFlushed(runnable: Runnable) {
        ThreadManager.removeRunnable(flushRunnable)
        flushScheduled = false
        pendingCallback = runnable
    }

    private fun removePagView() {
        container?.run {
            pagView?.let {
                savedProgress = it.getProgress()
            }
            removeView(pagView)
            pagView = null

            // The timeline is released here and a new one comes from the next loadPagFile.
            timeline?.release()
            pagFile = null
            timeline = null
        }
    }

    fun getTraceMap(): HashMap<String, Any> {
        // Falls back to a new empty map when there is no data source or no dimensions.
        return dataSource?.dimensions ?: hashMapOf()
    }

    /**
     * Fits the template inside the view while keeping its aspect ratio: a 720x1280 template in a
     * 1080x1080 view gets 607x1080, and a 1920x1080 template in a 1080x1920 view gets 1080x607.
     */
    private suspend fun initView(pagFile: PAGFile) {
        attachPagView(pagFile)
        val templateWidth = pagFile.width()
        val templateHeight = pagFile.height()

        var viewWidth = width
        var viewHeight = height
        val templateRatio = 1.0f * templateWidth / templateHeight
        val viewRatio = 1.0f * viewWidth / viewHeight

        if (templateRatio > viewRatio) {
            viewHeight = (viewWidth / templateRatio).toInt()
        } else {
            viewWidth = (viewHeight * templateRatio).toInt()
        }

        val layoutParams = LayoutParams(viewWidth, viewHeight)
        layoutParams.addRule(CENTER_IN_PARENT, TRUE)
        // A new container is created on every initView; reloadPagView later reuses it rather than
        // calling initView.
        container = RelativeLayout(context)
        val pagViewLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        addView(container, layoutParams)
        container?.addView(pagView, pagViewLayoutParams)

        val pagViewLayoutParams2 = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        // Placeholder stacked above the PAGView, hidden until something else makes it visible.
        placeholderView = ImageView(context)
        placeholderView?.scaleType = ImageView.ScaleType.FIT_CENTER
        placeholderView?.visibility = View.INVISIBLE
        container?.addView(placeholderView, pagViewLayoutParams2)
        onExporting(false)
    }

    /**
     * 异步加载 PAG 文件
     */
    private suspend fun loadPagFile(params: RenderParams?): RenderResult {
        // Runs on ioScope while the caller suspends on await; pagFile and timeline are assigned on
        // Main so view code never sees them half set.
        return ioScope.async {
            if (pagFile != null && timeline != null) {
                return@async RenderResult(true)
            }

            // Null params produce a failed result only when nothing is loaded yet; a cached pair
            // wins above.
            val p = params ?: return@async RenderResult(false, -1)
            val result = AiVideoTemplateRenderer.renderTemplate(p)

            if (result.isSuccess) {
                withContext(Dispatchers.Main) {
                    pagFile = result.pagFile
                    timeline = result.pagTimeline
                }
            }
            result
        }.await()
    }

    /**
     * exportMode is set before launching so the exporter callbacks and progress routing use the
     * video flow.
     */
    fun export() {
        // 正在导出 / 未就绪 / 已释放 时不响应
        if (released || exporting || !ready) return
        exportMode = ExportMode.VIDEO
        mainScope.launch {
            // From Android Q on, no storage permission is requested; below it, export proceeds
            // only if the user grants permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                exportInner()
            } else if (requestStoragePermission()) {
                exportInner()
            }
        }
    }

    /**
     * Unlike export(), this has no guards of its own; only the checks inside exportInner apply.
     */
    fun exportToLive() {
        exportMode = ExportMode.LIVEPHOTO
        mainScope.launch {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                exportInner()
            } else if (requestStoragePermission()) {
                exportInner()
            }
        }
    }

    /**
     * Sets exporting before starting so playback controls are ignored, and mutes timeline audio
     * for the export; the output path uses a random UUID so every export writes a new file.
     */
    private suspend fun exportInner() {
        if (exporting || pagView == null || pagFile == null || timeline == null) return

        val startTime = System.currentTimeMillis()
        onExporting(true)

        timeline?.enableAudioPlay(false)
        exporter = PAGExporter()
        exportOutputPath = RenvaVanMaterialModel.getInstance()
            .resolvePath(UUID.randomUUID().toString(), 3, false)

        exporter?.setIExportCallback(object : PAGExporter.IExportCallback {
            override fun onStart() {
            }

            override fun onProgress(progress: Int) {
                mainScope.launch {
                    // The exporter already reports a percentage (0-100).
                    onExportProgress(progress)
                }
            }

            // Both branches only check that the output file exists and return its path. The view
            // is then rebuilt with fromExport set, which clears exporting after the next flush.
            override fun onFinish() {
                mainScope.launch {
                    val outputPath = exportOutputPath
                    if (exportMode == ExportMode.LIVEPHOTO && outputPath != null) {
                        addMetaDataWithImage(outputPath)
                    } else {
                        addMetaDataWithMP4()
                    }
                    exporter = null
                    reloadPagView(false, true)
                }
            }

            // The partial output file is deleted in the background before the view is rebuilt.
            override fun onError(errorCode: Int, errorMessage: String?) {
                mainScope.launch {
                    exporter = null
                    exportOutputPath?.let { cleanupTempFiles(it) }
                    reloadPagView(false, true)
                }
            }

            // Cancel only clears the exporting flag; it does not rebuild the view or delete the
            // output.
            override fun onCancel() {
                mainScope.launch {
                    onExporting(false)
                }
            }
        })
        // pagFile and timeline are checked again when this block runs; if either is null, the
        // exporting flag is cleared and nothing is exported.
        mainScope.launch {
            exporter?.let {
                if (pagFile == null || timeline == null) {
                    onExporting(false)
                    return@launch
                }
                it.exportToMp4Async(context, pagFile, timeline, exportOutputPath, false, false)
            }
        }
    }

    /**
     * The target flow is chosen from exportMode at the moment each progress value arrives.
     */
    private suspend fun onExportProgress(progress: Int) {
        withContext(Dispatchers.Main) {
            val state = ExportState.Exporting(progress)
            if (exportMode == ExportMode.LIVEPHOTO) {
                exportLivePhotoViewState.value = state
            } else {
                exportViewState.value = state
            }
        }
    }

    /**
     * Returns the path only if the file exists on disk, otherwise null; the check runs on the IO
     * dispatcher.
     */
    private suspend fun addMetaDataWithImage(imagePath: String): String? = withContext(KmpDispatchers.IO) {
        imagePath.takeIf { File(it).exists() }
    }

    private suspend fun addMetaDataWithMP4(): String? = withContext(KmpDispatchers.IO) {
        exportOutputPath?.takeIf { File(it).exists() }
    }

    /**
     * Deletion runs on ioScope, and the results of File.delete are ignored.
     */
    private fun cleanupTempFiles(vararg paths: String) {
        ioScope.launch(KmpDispatchers.IO) {
            paths.forEach { File(it).delete() }
        }
    }

    suspend fun onExporting(isExporting: Boolean) {
        withContext(Dispatchers.Main) {
            exporting = isExporting
        }
    }

    /**
     * Reports only once per start, because playStartTime is reset to 0. With frameCount 90 over
     * 3000 ms, realFrameRate is 90 / 3.0 = 30.
     */
    fun onPlayerEnd() {
        if (playStartTime != 0L && pagFile != null) {
            val playTime = System.currentTimeMillis() - playStartTime
            playStartTime = 0L
            // 播放不足一秒不统计帧率
            if (playTime >= 1000L) {
                val frameRate = pagFile!!.frameRate()
                val realFrameRate = frameCount / (playTime / 1000.0f)
                RenvaVanTraceHelper.tracePlayFps(playTime, frameRate, realFrameRate, getTraceMap())
            }
        }
    }

    /**
     * 播放
     */
    fun play() {
        // playing is set before the guard, so isPlaying returns true even when playback could not
        // start.
        playing = true
        if (!ready || exporting || released) return
        // The Playing state is emitted only when a PAGView exists; the emission is launched on
        // mainScope.
        pagView?.let {
            it.play()
            playing = true
            mainScope.launch {
                playerViewState.value = PlayerState2.Playing
            }
        }
    }

    /**
     * 暂停
     */
    fun pause() {
        // As in play(), the flag changes even when the guard returns early.
        playing = false
        if (!ready || exporting || released) return
        pagView?.let {
            it.pause()
            playing = false
            mainScope.launch {
                playerViewState.value = PlayerState2.Pause
            }
        }
    }

    /**
     * 准备播放器
     */
    fun prepare() {
        // A data source is needed with either a template or a non-empty recordId; otherwise
        // prepare does nothing and the state stays unchanged.
        if (prepareStarted || ready || released) return

        val ds = dataSource ?: return
        val isMaterial = ds.recordId.isNullOrEmpty().not()
        if (ds.template == null && !isMaterial) return

        mainScope.launch {
            prepareStarted = true
            playerViewState.value = PlayerState2.Preparing
            prepareDataSource()
        }
    }

    /**
     * 从 dataSource 准备 PAG 资源
     */
    private suspend fun prepareDataSource() {
        // Cancels the collector from any earlier prepare so only one generator's state drives
        // loading.
        dataSourceJob?.cancel()

        val ds = dataSource
        if (ds != null) {
            // A template takes precedence over a recordId when both are present.
            if (ds.template != null) {
                val template = ds.template!!
                val from = ds.from ?: ""
                generator = AIVideoGenerator(from).apply {
                    applyTemplate(template)
                    isHistoryMode = true
                }
            } else if (!ds.recordId.isNullOrEmpty()) {
                val recordId = ds.recordId!!
                val from = ds.from ?: ""
                generator = AIVideoGenerator(from).apply {
                    recordRequestId = recordId
                    isHistoryMode = true
                }
            }
        }

        // Each Success (loaded) state triggers preparePagFile. That call returns early without rendering
        // once pagFile and timeline exist.
        dataSourceJob = generator?.state?.let { stateFlow ->
            mainScope.launch {
                stateFlow.collect { state ->
                    when (state) {
                        is AIVideoGenerator.GenerationState.Success -> {
                            preparePagFile()
                        }
                        is AIVideoGenerator.GenerationState.Failure -> {
                            // Failure resets the prepare flags and emits Error, but collection
                            // keeps running, so a later Success can still load the file.
                            notifyPrepareFailed()
                        }
                        else -> {
                        }
                    }
                }
            }
        }

        // Each generation run gets a fresh random id.
        generator?.startGeneration(UUID.randomUUID().toString())
    }

    /**
     * 加载并显示 PAG 文件
     */
    suspend fun preparePagFile() {
        // Unlike reloadPagView, this path does not remove the existing view first, so an already
        // loaded pagFile/timeline pair is reused.
        val startTime = System.currentTimeMillis()
        val params = createLoadPagParams(false, false)
        val downloadResult = loadPagFile(params)
        if (released) return
        val costTime = System.currentTimeMillis() - startTime

        if (!downloadResult.isSuccess) {
            RenvaVanTraceHelper.traceLoadPag(costTime, 0L, false, false, getTraceMap())
            withContext(Dispatchers.Main) {
                notifyPrepareFailed()
            }
            return
        }

        // If pagFile was cleared in the meantime, this returns without changing the state, which
        // stays Preparing.
        val pagFile = pagFile ?: return
        initView(pagFile)

        // A first prepare always starts playback position at the beginning.
        pagView?.setProgressNew(0.0)

        withContext(Dispatchers.Main) {
            // prepareStarted is cleared together with setting ready, so the prepare() guard now
            // rejects calls through ready instead.
            ready = true
            autoPrepare = true
            prepareStarted = false
            playerViewState.value = PlayerState2.Prepared
        }

        withContext(Dispatchers.Main) {
            RenvaVanTraceHelper.traceLoadPag(
                costTime,
                System.currentTimeMillis() - startTime - costTime,
                false,
                true,
                getTraceMap()
            )
        }
    }

    /**
     * Reached on Main from both the state collector and preparePagFile; clearing prepareStarted
     * lets a later prepare() retry.
     */
    private fun notifyPrepareFailed() {
        ready = false
        autoPrepare = true
        prepareStarted = false
        playerViewState.value = PlayerState2.Error
    }

    /**
     * 请求存储权限
     */
    private suspend fun requestStoragePermission(): Boolean = suspendCancellableCoroutine { cont ->
        val builder = PermissionDialogConfig.Builder().apply {
            setNeedSettings(true)
            setDeniedText("AiVideo_TemplateSave")
        }
        // Suspends until the callback fires; the isActive check keeps a late answer from resuming
        // a continuation that was cancelled, for example when the scopes are cancelled on detach.
        PermissionsUtil.checkAndRequestStoragePermission(
            object : ValueCallback<Boolean> {
                override fun onReceiveValue(granted: Boolean) {
                    if (cont.isActive) {
                        cont.resume(granted)
                    }
                }
            },
            PermissionDialogConfig(builder),
            StorageScene.FILE_MANAGER
        )
    }

    fun getDuration(): Int {
        return duration
    }

    fun setDuration(duration: Int) {
        this.duration = duration
    }

    fun isExporting(): Boolean {
        return exporting
    }

    fun isPlaying(): Boolean {
        return playing
    }

    fun setPlaying(playing: Boolean) {
        this.playing = playing
    }

    /**
     * pause() runs while released is still false, so it can still stop an active PAGView.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pause()

        exporter?.let {
            // The callback is removed before cancel, so cancelling does not run onCancel or
            // trigger a reload.
            it.setIExportCallback(null)
            it.cancel()
            exporter = null
        }

        timeline?.release()
        ThreadManager.removeRunnable(flushRunnable)
        // From here on, loadPagFile callers return early and prepare() is rejected.
        released = true

        // Cancelling the scopes ends any collectors, pending loads and launched callbacks.
        mainScope.cancel()
        ioScope.cancel()
    }
}
