/*
 * Uploads a captured camera file ahead of time and keeps the loaded session and its uploader for a
 * later caller. upload() builds a LocalFile from the save info and replaces any earlier uploader
 * with a new one. It then loads a session and stores both under this object's lock, unless
 * release() has already run, and starts prepareUpload. Each step of upload() runs inside a trace
 * span that is reported in the finally block. takeUploadResult() hands over and clears the stored
 * pair, while release() sets the released flag and frees whatever uploader is held.
 */
package com.alrivik.feature.aichat.vmodel

import app.chat.core.LocalFile
import com.alrivik.chat.config.AgentConfig
import com.alrivik.chat.config.cms.PelreTo
import com.alrivik.chat.trace.TraceInfo
import com.alrivik.chat.trace.TraceSpanHelper
import com.alrivik.chat.trace.reportStat
import com.alrivik.chat.upload.UploadFileMapper
import com.alrivik.chat.upload.serivce.TaskConfig
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat.upload.serivce.UploadStore
import com.alrivik.chat.upload.serivce.UploadTask
import com.alrivik.chat.upload.serivce.createUploader
import com.alrivik.feature.aichat.CaptureConfirmationContext
import com.alrivik.feature.aichat.SaveInfo
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

class AICameraPreUploader(private val context: CaptureConfirmationContext) {

    /**
     * Both fields are read and written only under synchronized(this), so a caller sees the
     * uploader and session of the same upload.
     */
    private var uploader: UploadStore? = null
    private var uploadResult: UploadSession? = null

    /**
     * Nothing shown resets this flag, so after release() every later upload() returns early.
     */
    private val released = AtomicBoolean(false)

    /**
     * The lazy value is built once and invoked again on each isCmsEnabled() call.
     */
    private val cmsEnabled by lazy {
        PeAutoReleaseSwitch()
    }
    private val pelreTo by lazy {
        // A null config makes upload() return before any span is started.
        AIChatConfigFactory().invoke() as AgentConfig?
    }

    fun isCmsEnabled() = cmsEnabled()

    suspend fun upload(saveInfo: SaveInfo, taskConfig: TaskConfig) {
        // These early returns happen before the span exists, so they report no trace.
        if (!PelreTo.INSTANCE.isDefaultFlagEnabled()) return
        if (released.get()) return
        val aiConfig = pelreTo ?: return

        val startTime = System.currentTimeMillis()
        val traceId = UUID.randomUUID().toString()
        val span = TraceSpanHelper.startSpan(SPAN_PRE, traceId, null)
        val traceInfo = TraceInfo(span, traceId)
        try {
            // Path and cacheId come from saveInfo, and only the first input file's sourceType is
            // used; with no input files the method returns, but the finally block still reports.
            val localFile = context.inputFileData?.files?.firstOrNull()?.let {
                LocalFile(saveInfo.path, saveInfo.cacheId, sourceType = it.sourceType)
            } ?: return
            if (released.get()) {
                traceInfo.map["msg"] = "has release"
                return
            }
            // Detach the previous uploader; it is only released when the switch allows it.
            var oldUploader: UploadStore?
            synchronized(this) {
                oldUploader = uploader
                uploader = null
            }
            // When the switch is off, the old uploader is only dropped here and is not released.
            if (isCmsEnabled()) {
                oldUploader?.release()
            }
            val newUploader = createUploader(BIZ, null, context.traceId, aiConfig.fileUploadConfig)
            val uploadResult = newUploader.loadSession(null)
            // The load may suspend; a release() that lands meanwhile must win, so the new uploader
            // is released instead of being stored. Both fields are written under the lock, as
            // takeUploadResult() reads and clears them under it.
            val stored = synchronized(this) {
                val ok = !released.get()
                if (ok) {
                    uploader = newUploader
                    this.uploadResult = uploadResult
                }
                ok
            }
            if (!stored) {
                newUploader.release()
                traceInfo.map["msg"] = "has release"
                return
            }
            // If the session is null, the stored uploader stays in place, and takeUploadResult()
            // then returns null while clearing it.
            val uploadTask = UploadTask(
                session = uploadResult ?: return,
                data = UploadFileMapper.convert(localFile),
                config = taskConfig
            )
            // A null result throws here, and the finally block reports the span with success left
            // unset.
            val result = newUploader.prepareUpload(uploadTask)!!
            traceInfo.success = result.isSuccess
            traceInfo.map["dim_0"] = result.code.toString()
            traceInfo.map["dim_1"] = result.errorCode.toString()
            traceInfo.map["msg"] = result.message.orEmpty()
            traceInfo.map["res_key"] = result.resKey.orEmpty()
            traceInfo.map["url"] = result.url.orEmpty()
        } finally {
            // The cost covers the whole call, including any time spent suspended.
            traceInfo.map["inner_cost"] = (System.currentTimeMillis() - startTime).toString()
            reportStat(SPAN_PRE, null, traceInfo)
            TraceSpanHelper.endSpan(span, traceInfo.success, traceInfo.map)
        }
    }

    /**
     * The uploader is detached and the flag is set under the lock, and the uploader is released
     * afterwards; upload() checks the flag again after each step that can suspend.
     */
    fun release() {
        val oldUploader = synchronized(this) {
            val current = uploader
            uploader = null
            released.set(true)
            current
        }
        oldUploader?.release()
    }

    /**
     * Ownership passes to the caller, and both fields are cleared even when only one was set. For
     * example, after one successful upload the first call returns the pair and a second call
     * returns null.
     */
    fun takeUploadResult(): Pair<UploadSession, UploadStore>? {
        synchronized(this) {
            val localUploader = uploader
            uploader = null
            val uploadSession = uploadResult
            uploadResult = null
            return if (localUploader != null && uploadSession != null) {
                uploadSession to localUploader
            } else {
                null
            }
        }
    }

    private companion object {
        const val SPAN_PRE = "ai_camera_pre_upload"
        const val BIZ = "ai_camera"
    }
}
