/*
 * Exports an AI video template to an MP4 file. start validates the template and, below Android Q,
 * first asks for storage permission. The export then checks a path cache keyed by source id and
 * cache flag, and reports success at once if the cached file still exists. Otherwise an
 * AIVideoGenerator runs while a fake progress printer drives the download share of progress; a
 * Success state from its flow leads to rendering a PAG file and timeline, which PAGExporter writes
 * to a random target path. Progress weighs download by 20 and generation by 80, so both fractions
 * at 1.0 give 100.
 */
package com.alrivik.feature.videotemplate.export

import android.os.Build
import android.webkit.ValueCallback
import com.bririlin.kmp.base.kmp_base.createDefaultScope
import com.bririlin.kmp.base.kmp_base.createMainScope
import com.bririlin.kmp_ai_studio.video.generator.AIVideoGenerator
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplate
import com.alrivik.feature.searchpage.aistudio.video.RenvaVanMaterialModel
import com.alrivik.feature.videotemplate.controller.VideoTemplateStats
import com.alrivik.feature.videotemplate.view.FakeProgressPrinterFix
import com.alrivik.services.permission.PermissionDialogConfig
import com.alrivik.services.permission.PermissionsUtil
import com.ucweb.common.util.permission.scene.StorageScene
import com.ucweb.common.util.thread.ThreadManager
import renvavan.AiVideoTemplateRenderer
import file.detect.FileUtil2
import app.context2.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.libpag.PAGFile
import org.libpag.extra.PAGExporter
import org.libpag.extra.PAGTimeline
import java.util.HashMap
import java.util.UUID
import kotlin.coroutines.resume

class AiVideoTemplateExporter {
    companion object {
        /** The generator failed to produce the template video. */
        const val TEMPLATE_VIDEO_GENERATION_ERROR = 1000021

        /** The template's images could not be downloaded or uploaded. */
        const val TEMPLATE_IMAGE_DOWNLOAD_ERROR = 1000022

        /**
         * Lives in the companion object, so one key builder and its map are shared by every
         * exporter instance.
         */
        val cacheKeys = CacheKeyBuilder()
    }

    class CacheKeyBuilder {
        /**
         * Maps a cache key to an output path; a missing or null entry means there is no cached
         * export.
         */
        val cache: MutableMap<String, String?> = HashMap()

        // The key is the source id (or a random one when missing) followed by the cache flag.
        fun buildKey(thisSourceId: String?, useCache: Boolean): String {
            // A null or empty id becomes a fresh random UUID, so that lookup can never hit an
            // earlier entry; "abc" with true gives "abctrue", because concatenation appends the
            // boolean as "true" or "false".
            val sourceId = if (thisSourceId.isNullOrEmpty()) UUID.randomUUID().toString()
            else thisSourceId
            return sourceId + useCache
        }
    }

    interface ExportCallback2 {
        fun onStart()
        fun onProgress(progress: Int)
        fun onSuccess(path: String)
        fun onFail(errorCode: Int, msg: String? = null)
        fun onCancel()
    }

    /**
     * Collects the generator state and runs the export coroutines; the ioScope below runs the
     * cache clear and template render, which are awaited from here.
     */
    private val mainScope: CoroutineScope = createMainScope()
    private val ioScope: CoroutineScope = createDefaultScope()
    private var progressPrinter: FakeProgressPrinterFix? = null
    /**
     * Fraction fed by the fake progress printer; generationProgress holds the exporter's fraction,
     * and each report recombines both.
     */
    private var downloadProgress = 0.0
    private var generationProgress = 0.0
    private var pagFile: PAGFile? = null
    private var pagTimeline: PAGTimeline? = null
    private var pagExporter: PAGExporter? = null
    /**
     * Set by a started export and cleared on cache hit, failure or denied permission; start
     * returns -1 while it is true.
     */
    var running = false
    /**
     * Only release sets this and nothing clears it, so a released exporter refuses every later
     * start and abandons pending PAG preparation.
     */
    private var cancelled = false
    /**
     * Holds the template, the origin string and the dimensions that startInner and preparePagFile
     * read.
     */
    var templateState = VideoTemplateStats(3)
    private var videoGenerator: AIVideoGenerator? = null
    private var flowJob: Job? = null
    var sourceId: String? = null
        private set
    var useCache: Boolean = false
    var callback: ExportCallback2? = null

    /**
     * Passes only the error code, so onFail always receives a null message from here.
     */
    private fun notifyFailure(result: AiVideoTemplateRenderer.RenderResult) {
        callback?.onFail(result.errCode)
    }

    private fun notifyProgress(progress: Int) {
        callback?.onProgress(progress)
    }

    private fun notifyStart() {
        callback?.onStart()
    }

    /**
     * Null ticks are ignored; a tick of 0.5 with no generation progress reports (0.5*20 + 0*80) =
     * 10.
     */
    private fun onFakeProgress(progress: Double?) {
        if (progress == null) return
        downloadProgress = progress
        val currentProgress =
            (downloadProgress * 20 + generationProgress * 80).toInt()
        ThreadManager.post(2) {
            notifyProgress(currentProgress)
        }
    }

    private fun beginExport() {
        ThreadManager.post(2) {
            notifyStart()
        }
        mainScope.launch {
            checkCacheAndStart()
        }
    }

    /**
     * The existence check runs on the IO dispatcher, and comparing with true treats a null result
     * as missing; on a hit onSuccess is called directly from this coroutine rather than through
     * ThreadManager.
     */
    private suspend fun checkCacheAndStart() {
        val cacheKey = cacheKeys.buildKey(sourceId, useCache)
        val cachedPath = cacheKeys.cache[cacheKey]
        val fileExists = withContext(Dispatchers.IO) {
            FileUtil2.fileExists(cachedPath) == true
        }
        if (cachedPath.isNullOrEmpty() || !fileExists) {
            startInner()
        } else {
            running = false
            callback?.onSuccess(cachedPath)
        }
    }

    /**
     * A failed render leaves both fields null, so a later call renders again instead of reusing
     * anything.
     */
    private fun loadPagFile(renderParams: AiVideoTemplateRenderer.RenderParams?): AiVideoTemplateRenderer.RenderResult {
        // Within one export, once a file and timeline are loaded they are reused, and the new
        // render params are ignored.
        if (pagFile != null && pagTimeline != null) {
            return AiVideoTemplateRenderer.RenderResult(true)
        }
        if (renderParams == null) {
            // No params means no template was set; this failure carries code -1.
            return AiVideoTemplateRenderer.RenderResult(false, -1)
        }
        val renderResult = AiVideoTemplateRenderer.renderTemplate(renderParams)
        if (renderResult.isSuccess) {
            pagFile = renderResult.pagFile
            pagTimeline = renderResult.pagTimeline
        }
        return renderResult
    }

    private suspend fun preparePagFile() {
        // The material cache clear is awaited before rendering starts.
        ioScope.async { RenvaVanMaterialModel.getInstance().clearCacheAsync(null) }.await()
        // Checked after each await, so a release during the clear or the render stops the export
        // before any callback or exporter is created.
        if (cancelled) return
        val template = templateState.template
        val renderParams = template?.let {
            AiVideoTemplateRenderer.RenderParams(
                it,
                useCache,
                templateState.dimensions,
                false
            )
        }
        val renderResult = ioScope.async {
            loadPagFile(renderParams)
        }.await()
        if (cancelled) return

        if (renderResult.isSuccess.not()) {
            running = false
            ThreadManager.post(2) {
                notifyFailure(renderResult)
            }
        } else {
            running = true
            generationProgress = 0.0
            // Generation was just reset, so this equals downloadProgress*20, e.g. 20 once the fake
            // progress has reached 1.0.
            var currentProgress =
                (downloadProgress * 20 + generationProgress * 80).toInt()
            ThreadManager.post(2) {
                notifyProgress(currentProgress)
            }
            val targetPath = RenvaVanMaterialModel.getInstance().resolvePath(
                UUID.randomUUID().toString(),
                3,
                false
            )
            val startGenerateTime = System.currentTimeMillis()
            // The callback gets this exporter, the start time and the target path; storing the
            // exporter in the field lets release cancel it.
            val pagExporter = PAGExporter()
            pagExporter.setIExportCallback(
                AiVideoTemplateExportCallback(
                    this,
                    startGenerateTime,
                    targetPath
                )
            )
            this.pagExporter = pagExporter
            pagExporter.exportToMp4Async(
                AppContextHolder.getContext(),
                pagFile,
                pagTimeline,
                targetPath,
                false,
                false
            )
        }
    }

    /**
     * Public entry for generation progress; with download at 1.0 and progress 0.5 it reports 20 +
     * 40 = 60.
     */
    fun updateGenerationProgress(progress: Double) {
        generationProgress = progress
        var currentProgress =
            (downloadProgress * 20 + generationProgress * 80).toInt()
        ThreadManager.post(2) {
            notifyProgress(currentProgress)
        }
    }

    private fun startInner() {
        // Any earlier printer is stopped first so two printers never feed onFakeProgress at once.
        progressPrinter?.apply {
            stop(0)
        }
        progressPrinter = FakeProgressPrinterFix(
            { progress ->
                onFakeProgress(progress)
            },
            {

            },
            2000,
            2000,
            2000,
            2000
        ).apply {
            start()
        }
        // Both shares restart at zero and 0 is reported before the new run.
        downloadProgress = 0.0
        generationProgress = 0.0
        var currentProgress =
            (downloadProgress * 20 + generationProgress * 80).toInt()
        ThreadManager.post(2) {
            notifyProgress(currentProgress)
        }
        // Cancels the previous state collector so an older generator cannot deliver results into
        // this run.
        flowJob?.cancel()

        val template = templateState.template
        // With no template the previous generator, if any, is reused; with none at all nothing is
        // collected or started.
        if (template != null) {
            videoGenerator = AIVideoGenerator(templateState.from.orEmpty()).apply {
                applyTemplate(template)
                isHistoryMode = true
            }
        }

        flowJob = videoGenerator?.state?.let {
            mainScope.launch {
                // Idle and Processing are ignored; both terminal states stop the fake progress
                // first so it no longer moves the reported value.
                it.collect { state ->
                    when (state) {
                        is AIVideoGenerator.GenerationState.Idle -> {

                        }

                        is AIVideoGenerator.GenerationState.Processing -> {

                        }

                        is AIVideoGenerator.GenerationState.Success -> {
                            stopFakeProgress()
                            // Success without data is reported as a generation error rather than
                            // passed to rendering.
                            state.data?.let {
                                preparePagFile()
                            } ?: run {
                                running = false
                                ThreadManager.post(2) {
                                    notifyFailure(
                                        AiVideoTemplateRenderer.RenderResult(
                                            false,
                                            errCode = TEMPLATE_VIDEO_GENERATION_ERROR
                                        )
                                    )
                                }
                            }

                        }

                        is AIVideoGenerator.GenerationState.Failure -> {
                            stopFakeProgress()
                            running = false
                            ThreadManager.post(2) {
                                notifyFailure(
                                    AiVideoTemplateRenderer.RenderResult(
                                        false,
                                        errCode = TEMPLATE_IMAGE_DOWNLOAD_ERROR
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
        // Each generation run gets its own random id.
        videoGenerator?.startGeneration(UUID.randomUUID().toString())
    }

    private fun stopFakeProgress() {
        progressPrinter?.apply {
            stop(0)
        }
        progressPrinter = null
    }

    /**
     * Suspends until the permission utility reports a result through the ValueCallback, then
     * resumes with whether storage access was granted.
     */
    private suspend fun requestStoragePermission() = suspendCancellableCoroutine<Boolean> { continuation ->
        val builder = PermissionDialogConfig.PermissionDialogConfigBuilder()
            .setNeedSettings(true)
            .setDeniedText("AiVideo_TemplateSave")
        val permissionDialogConfig =
            PermissionDialogConfig(builder)
        PermissionsUtil.checkAndRequestStoragePermission(
            ValueCallback<Boolean> {
                continuation.resume(it)
            },
            permissionDialogConfig,
            StorageScene.FILE_MANAGER
        )
    }

    /**
     * Dropping the callback means nothing more reaches the caller, and cancelled makes the
     * instance refuse later starts.
     */
    fun release() {
        progressPrinter?.apply {
            stop(0)
        }
        progressPrinter = null
        callback = null
        pagExporter?.cancel()
        pagTimeline?.release()
        pagFile = null
        pagTimeline = null
        cancelled = true
        flowJob?.cancel()
    }

    fun start(
        template: AiVideoTemplate?,
        sourceId: String?,
        from: String?
    ): Int {
        // Returns -1 while an export is running or after release.
        if (running) return -1
        if (cancelled) return -1
        this.sourceId = sourceId
        // The template is stored before validation, and the origin is stored even when the
        // template is null.
        template?.let {
            templateState.setTemplate(it)
        }
        templateState.setFrom(from)
        // Checks run in this order and the first failing one wins: 100001 null template, 100002
        // invalid template, 1000018 unsupported version, 100003 invalid material.
        val permissionErrorCode = when {
            template == null -> 100001
            !template.isTemplateValid() -> 100002
            !template.isSupportVersion() -> 1000018
            !template.isMaterialValid() -> 100003
            else -> 0
        }
        if (permissionErrorCode != 0) {
            return permissionErrorCode
        }
        running = true
        // Old PAG data is dropped so loadPagFile renders fresh for this export instead of reusing
        // the previous one.
        pagTimeline?.release()
        pagFile = null
        pagTimeline = null
        mainScope.launch {
            // On Q and above the export begins without asking; below it, denial clears running and
            // calls onCancel instead of onFail.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                beginExport()
            } else {
                val result = requestStoragePermission()
                if (result) {
                    beginExport()
                } else {
                    running = false
                    callback?.onCancel()
                }
            }
        }
        // 0 means the export was launched and its outcome arrives through the callback.
        return 0
    }
}
