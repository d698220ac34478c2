/*
 * Connects an AI video template preview window with its player and exporter. setPlayer attaches
 * the player, registers this object as the player's data source, and starts an asynchronous
 * metadata fetch. The fetch stores its result in metadata and metadataKey and also exposes it
 * through preLoadJob. updatePlayback decides between play and pause from three things: window
 * visibility, whether the app is in the foreground, and the user's manual pause flag. share runs
 * on a private scope: it checks login, reuses a cached URL or exports and uploads the video,
 * requests a share, then opens the share sheet. release cancels that scope.
 */
package com.alrivik.feature.videotemplate.controller

import app.context2.AppContextHolder
import cms.PelreTo
import com.talvovex.home.credit.ASHomeCreditHelper
import com.talvovex.home.detail.ASDetailCommonUtils
import com.talvovex.publish.upload.AIStudioFileUploadTools
import com.bririlin.kmp.base.kmp_base.createDefaultScope
import com.bririlin.kmp.base.kmp_base.createMainScope
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.aigc.ASAigcHttpClient
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.videotemplate.export.AiVideoTemplateExporter
import com.alrivik.feature.videotemplate.player.AiVideoTemplatePlayer
import com.alrivik.feature.videotemplate.view.AiVideoTemplatePreviewWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.ucweb.common.util.thread.ThreadManager
import dialog.LoadingDialog
import java.util.UUID
import kotlin.coroutines.resume
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import app.logging2.AppLogger
import message.EventDispatcher
import message.MessageIds
import app.share4.ShareBridge

/**
 * 视频模板预览窗口依赖的 ViewModel，负责桥接窗口与播放器/导出器。
 */
@Suppress("KotlinConstantConditions")
class AiVideoTemPreviewViewModel(
    private val windowManager: WindowManager2,
    putCloseType: Int = DEFAULT_VALUE
) : VideoTemplateStats(putCloseType), AiVideoTemplateDataSource {
    /**
     * Set by setPlayer and read by every playback method. A null player turns those calls into
     * no-ops.
     */
    private var player: AiVideoTemplatePlayer? = null
    /**
     * Replaced on each export inside exportPreview and released by release. The exporter's
     * callback resumes the pending share.
     */
    private var exporter: AiVideoTemplateExporter? = null
    /**
     * Becomes true as soon as an export starts or release runs. After that, share,
     * pausePlayerIfIdle and resumePlayerIfIdle all return early.
     */
    var exportStopped = false

    /**
     * True only after a manual pause through togglePlayback. It keeps updatePlayback from
     * restarting playback when the window becomes visible again.
     */
    private var paused = false
    private var visible = false
    /**
     * A missing CMS key falls back to 1, which equals ENABLE_PUBLISH, so publishing is on by
     * default. Any other stored value, for example 0, turns it off.
     */
    val publishEnabled: Boolean =
        PelreTo.getInt("cms_ai_video_template_publish_enable", 1) == ENABLE_PUBLISH
    private val scope = createDefaultScope()
    /**
     * The same Runnable instance is used by scheduleRefresh and cleanupPreview. Both calls
     * therefore refer to the one task object.
     */
    private val refreshTask: Runnable = ShowLoadingRunnable2()

    /**
     * Callers can await this for the (metadata, metadataKey) pair. On any failure it completes
     * with an empty map and an empty key rather than throwing.
     */
    var preLoadJob: Deferred<Pair<Map<String, Any>, String>>? = null
        private set
    var metadata: Map<String, Any>? = null
    var metadataKey: String? = null
    var previewReady = false


    fun setPlayer(player: AiVideoTemplatePlayer?) {
        this.player = player
        this.player?.dataSource = this

        // The job runs on a newly created main scope, not on the scope field. Because of that,
        // release does not cancel it.
        preLoadJob = createMainScope().async {
            try {
                val response = ASAigcHttpClient.genMetaData(
                    scene = template?.scene.toString(),
                    record = recordId.orEmpty()
                )
                // A non-zero code or a missing data body is turned into an IllegalStateException
                // by error(). The catch block below handles it like any other failure.
                if (response.code != 0
                    || response.data == null
                ) {
                    error("metadata 请求失败: ${response.msg}")
                }

                // Items with a null or empty key are dropped, and a null value becomes an empty
                // string. For example, items (k1, null) and (null, v) give the map {k1=""}.
                val metadata = response.data?.items
                    ?.filter { !it.key.isNullOrEmpty() }
                    ?.associate { it.key!! to (it.value ?: "") }
                    .orEmpty()

                this@AiVideoTemPreviewViewModel.metadata = metadata
                val metadataKey = response.data?.metadataKey.orEmpty()
                this@AiVideoTemPreviewViewModel.metadataKey = metadataKey
                return@async Pair(metadata, metadataKey)
            } catch (throwable: Exception) {
                metadata = emptyMap()
                AppLogger.error("preLoadMetadataAsync", "preLoadMetadataAsync error", throwable)
                return@async Pair(emptyMap(), "")
            }
        }
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
        updatePlayback()
    }

    fun refreshPlayback() {
        updatePlayback()
    }

    fun release() {
        // Cancelling the scope cancels a running share coroutine. Its invokeOnCompletion handler
        // then resumes the caller with (false, null).
        scope.cancel()
        exporter?.release()
        exporter = null
        exportStopped = true
    }

    fun pausePlayerIfIdle() {
        if (!exportStopped && player?.isExporting() != true) {
            player?.export()
        }
    }

    fun resumePlayerIfIdle() {
        if (!exportStopped && player?.isExporting() != true) {
            player?.exportToLive()
        }
    }

    fun togglePlayback() {
        player?.let {
            if (it.isPlaying()) {
                // paused is set on a manual pause and cleared on a manual play, so updatePlayback
                // resumes play on visibility only when the user has not paused.
                paused = true
                player?.pause()
            } else {
                paused = false
                player?.play()
            }
        }
    }

    fun pauseThenStop() {
        player?.play()
        // After the play call, stopPlayerIfPresent is handed to ThreadManager.x with the arguments
        // 2 and 200.
        ThreadManager.x(2, { stopPlayerIfPresent(this) }, 200)
    }

    fun notifyWindowShown() {
        val windowManager = windowManager
        // The window stack is popped only when the top window is the preview window. Only in that
        // case is MSG_PREVIEW_WINDOW_SHOWN dispatched, with this view model as the payload.
        if (windowManager.currentWindow is AiVideoTemplatePreviewWindow) {
            windowManager.popWindow(true)
            EventDispatcher.getInstance().dispatch(MessageIds.MSG_PREVIEW_WINDOW_SHOWN, 0, 0, this)
        }
    }

    /**
     * Resolves to (true, ShareInfo) only when export or cache lookup, upload, and createShare all
     * succeed and the response carries both a shareId and an authorId. Every other outcome
     * resolves to (false, null).
     */
    suspend fun share(): Pair<Boolean, ASHomeCreditHelper.ShareInfo?> = suspendCancellableCoroutine { continuation ->
        if (recordId.isNullOrEmpty() || exportStopped || player?.isExporting() == true) {
            continuation.resume(Pair(false, null))
            return@suspendCancellableCoroutine
        }

        scope.launch {
            fun cons() {
                cleanupPreview(this@AiVideoTemPreviewViewModel)
                continuation.resume(Pair(false, null))
            }

            if (!ASDetailCommonUtils.checkLogin()) {
                cons()
                return@launch
            }

            val recordId = this@AiVideoTemPreviewViewModel.recordId.takeIf { !it.isNullOrEmpty() }
                ?: UUID.randomUUID().toString()
            // The cache key is the record id with the string true appended, so record abc looks up
            // abctrue. The cache lives in the companion object and is shared by all instances.
            val key = recordId + true

            // 命中缓存时直接复用已上传的视频地址，否则先导出再上传
            var url = cache.entries[key]
            if (url.isNullOrEmpty()) {
                scheduleRefresh(this@AiVideoTemPreviewViewModel)
                // exportPreview suspends until the exporter's callback resumes it. A null or false
                // first element, or an empty path, ends the share.
                val result = exportPreview(this@AiVideoTemPreviewViewModel)
                if (result.first != true || result.second.isNullOrEmpty()) {
                    cons()
                    return@launch
                }

                val videoPath: String = result.second!!
                // The upload callback is wrapped into a suspension. The coroutine continues only
                // when OssUploadCallback resumes uploadContinuation with the success flag and URL.
                val (uploadSuccess, uploadUrl) =
                    suspendCancellableCoroutine<Pair<Boolean, String?>> { uploadContinuation ->
                        AIStudioFileUploadTools.uploadFile(videoPath, OssUploadCallback(uploadContinuation))
                    }

                if (!uploadSuccess || uploadUrl.isNullOrEmpty()) {
                    cons()
                    return@launch
                }
                url = uploadUrl
            }

            if (url.isNullOrEmpty()) {
                cons()
                return@launch
            }

            val scene = this@AiVideoTemPreviewViewModel.template?.scene ?: ""
            // createShare receives the original recordId property, not the UUID fallback that was
            // used to build the cache key.
            val response = AIStudioDataAPI.createShare(
                scene,
                this@AiVideoTemPreviewViewModel.recordId,
                url
            )
            cleanupPreview(this@AiVideoTemPreviewViewModel)

            val shareId = response.data?.shareId
            val authorId = response.data?.creator?.authorId
            val coverUrl = template?.srcImages?.firstOrNull()?.cdnUrl

            if (!shareId.isNullOrEmpty() && !authorId.isNullOrEmpty()) {
                ShareBridge.openShare(
                    response.data?.shareTitle,
                    response.data?.shareSubtitle,
                    coverUrl,
                    shareId,
                    authorId
                )
                val info = ASHomeCreditHelper.ShareInfo(
                    scene = "create_record",
                    obtainInfoId = this@AiVideoTemPreviewViewModel.recordId,
                    thumbnailUrl = coverUrl,
                    creatorId = shareId,
                )
                continuation.resume(Pair(true, info))
            } else {
                cons()
            }
        }.invokeOnCompletion { cause ->
            if (cause != null && continuation.isActive) {
                cleanupPreview(this)
                continuation.resume(Pair(false, null))
            }
        }
    }

    private fun updatePlayback() {
        // Playback runs only when the window is visible, the app is in the foreground, and paused
        // is false. For example, a visible window in the background is paused.
        if (visible && RuntimeSettings.sIsForeground) {
            if (!paused) {
                player?.play()
            }
        } else {
            player?.pause()
        }
    }

    private class LookupCache {
        val entries: MutableMap<String, String> = HashMap()
    }

    companion object {
        private val cache: LookupCache = LookupCache()

        const val DEFAULT_VALUE = 0

        /**
         * 发布能力开关：1 开启，其他关闭。
         */
        private const val ENABLE_PUBLISH = 1

        /**
         * Returns (null, null) without exporting when exportStopped is already true. Otherwise it
         * releases any previous exporter, marks the export as stopped, and starts a fresh
         * non-cached export in preview mode.
         */
        private suspend fun exportPreview(model: AiVideoTemPreviewViewModel): Pair<Boolean?, String?> {
            return suspendCancellableCoroutine { continuation ->
                if (model.exportStopped) {
                    continuation.resume(Pair(null, null))
                    return@suspendCancellableCoroutine
                }
                model.exporter?.release()
                model.exporter = null
                model.exportStopped = true

                val exporter = AiVideoTemplateExporter()
                model.exporter = exporter
                model.exporter!!.useCache = false
                model.exporter!!.callback = ExportContinuationCallback(model, continuation)
                model.exporter!!.start(
                    model.template,
                    model.recordId,
                    "preview"
                )
            }
        }

        private fun cleanupPreview(model: AiVideoTemPreviewViewModel) {
            // AppContextHolder.getContext() is asserted non-null here, so a null context throws.
            LoadingDialog.getInstance(AppContextHolder.getContext()!!).dismiss()
            ThreadManager.D(model.refreshTask)
        }

        private fun stopPlayerIfPresent(model: AiVideoTemPreviewViewModel) {
            model.player?.prepare()
        }

        private fun scheduleRefresh(model: AiVideoTemPreviewViewModel) {
            // The same refreshTask is passed to ThreadManager.D and then to ThreadManager.r with
            // the argument 2.
            ThreadManager.D(model.refreshTask)
            ThreadManager.r(2, model.refreshTask)
        }
    }
}
