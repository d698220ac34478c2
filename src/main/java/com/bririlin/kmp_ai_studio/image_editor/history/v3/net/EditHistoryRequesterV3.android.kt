/*
 * Uploads the image behind an edit-history entry, reads back the processing task the server
 * reports, and records the outcome in a tracing span. Both functions read the file bytes from a
 * path (optionally rewritten by localPathTransform), build a JSON extras object carrying the fid,
 * and call uploadImage on the IAlgorRequestManager from ServiceLocator under a coroutine timeout.
 * Every path that returns a result ends the span, if one was started, exactly once and returns a
 * ResponseResult with code -1 on any local failure. A random 32-character id tags both the request
 * and the trace.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v3.net

import com.bririlin.kmp_ai_studio.home.net.ASHomeRequester
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ResponseResult
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.IAlgorRequestManager
import network.RequestIdGenerator
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import app.servicelocator.ServiceLocator
import image.result.ImageEditorTracer
import java.util.UUID

/**
 * Syncs the image of the entry returned by history.peekUndo(), using its imageKey as the file path
 * and history.fid as the server-side fid.
 */
@Deprecated(message = "逐步废弃，请用draft")
suspend fun syncHistory(
    history: EditHistory,
    timeout: Long,
    localPathTransform: ((String?) -> String?)?,
): ResponseResult<ImageProcessTask?> {
    val span = ImageEditorTracer.startTrace("span_as_editor_sync_history_v3")
    val originPath = history.peekUndo()
    // The transform runs only when supplied; if it returns null, bytes and input stay null and the
    // call ends early with code -1.
    val path = originPath?.imageKey?.let { if (localPathTransform != null) localPathTransform(it) else it }
    val bytes = path?.let { readFileBytes(it) }
    // Pairs the single image with an empty string list, the shape uploadImage takes as its input.
    val input = bytes?.let { listOf(it) to emptyList<String>() }
    val type = bytes?.let { it.detectImageType() }
    // Byte count reported to the tracer, 0 when nothing was read.
    val size: Float = (bytes?.size?.toFloat() ?: 0F)
    // A UUID such as 123e4567-e89b-12d3-a456-426614174000 becomes
    // 123e4567e89b12d3a456426614174000, which is returned in every ResponseResult.
    val cmHid = UUID.randomUUID().toString().replace("-", "")
    if (input == null) {
        if (span != null) {
            ImageEditorTracer.endSyncHistoryV3Trace(
                span, false, cmHid, size, type ?: "unKnow", "入参为空", "-1", false
            )
        }
        return ResponseResult(-1, "入参为空", cmHid, null)
    }
    // Extras sent as a JSON object; fileName gets a newly generated request id on each call.
    val expandMap = mapOf(
        "needSaveAssets" to true, "fid" to history.fid, "fileName" to RequestIdGenerator.generateRequestId(), "fileExt" to type, "sync" to false
    )
    val result = try {
        // If no IAlgorRequestManager is registered, the safe call skips the upload and result is
        // null, which leads to the fallback branch below.
        withTimeout(timeout) {
            ServiceLocator.resolve(IAlgorRequestManager::class.java, false)
                ?.uploadImage(
                    cmHid, input, "upload_local_version", LinkedHashMap<String, String>(), LinkedHashMap<String, String>(), JSONObject(expandMap), 20000, ASHomeRequester.host
                )
        }
    } catch (e: TimeoutCancellationException) {
        // The last tracer flag is true only on this timeout branch.
        if (span != null) {
            ImageEditorTracer.endSyncHistoryV3Trace(span, false, cmHid, size, type ?: "unKnow", "timeout", "-1", true)
        }
        return ResponseResult(-1, e.message, cmHid, null)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        if (span != null) {
            ImageEditorTracer.endSyncHistoryV3Trace(span, false, cmHid, size, type ?: "unKnow", e.message, "-1", false)
        }
        return ResponseResult(-1, e.message, cmHid, null)
    }
    return result?.getOrNull()?.let {
        // A missing code defaults to -1, so a reply without it is traced as a failure.
        val code = it.optInt("code", -1)
        val limitUrl = it.optString("errorMessage", "")
        val jsImages = it.optJSONArray("resultImageUrls")
        // If resultImageUrls is present, its first element wins even when empty:
        // {"resultImageUrls":[]} gives "" and never falls back to resultImageUrl.
        val resultImageUrl = jsImages?.optString(0, "") ?: it.optString("resultImageUrl", "")
        val originalImageUrl = it.optString("originalImageUrl", "")
        val taskId = it.optString("taskId", "")
        val sessionId = it.optString("fid", "")
        val taskStatus = it.optInt("taskStatus", 0)
        // Success is traced only when code == 0; the server code and errorMessage are passed
        // through as strings.
        span?.let { it1 -> ImageEditorTracer.endSyncHistoryV3Trace(it1, code == 0, cmHid, size, type ?: "unKnow", limitUrl, code.toString(), false) }
        ResponseResult(
            code, limitUrl, cmHid, ImageProcessTask(
                code, limitUrl, taskId, taskStatus, sessionId, originalImageUrl, resultImageUrl
            )
        )
    } ?: run {
        // Reached when the upload was skipped or getOrNull() gave null.
        if (span != null) {
            ImageEditorTracer.endSyncHistoryV3Trace(span, false, cmHid, size, type ?: "unKnow", "内部错误", "-1", false)
        }
        ResponseResult(-1, "内部错误", cmHid, null)
    }
}

/**
 * Same flow as syncHistory, but the path comes straight from src and the fid is the caller's,
 * which may be null and is then placed in the extras as given.
 */
suspend fun syncHistoryByFid(
    fid: String?,
    src: String?,
    timeout: Long,
    localPathTransform: ((String?) -> String?)?,
): ResponseResult<ImageProcessTask?> {
    val span = ImageEditorTracer.startTrace("span_as_editor_sync_history_v3")
    val originPath = src
    // A null src or a null transform result leaves input null and returns code -1.
    val path = originPath?.let { if (localPathTransform != null) localPathTransform(it) else it }
    val bytes = path?.let { readFileBytes(it) }
    val input = bytes?.let { listOf(it) to emptyList<String>() }
    val type = bytes?.let { it.detectImageType() }
    val size: Float = (bytes?.size?.toFloat() ?: 0F)
    val cmHid = UUID.randomUUID().toString().replace("-", "")
    if (input == null) {
        if (span != null) {
            ImageEditorTracer.endSyncHistoryV3Trace(
                span, false, cmHid, size, type ?: "unKnow", "入参为空", "-1", false
            )
        }
        return ResponseResult(-1, "入参为空", cmHid, null)
    }
    val expandMap = mapOf(
        "needSaveAssets" to true, "fid" to fid, "fileName" to RequestIdGenerator.generateRequestId(), "fileExt" to type, "sync" to false
    )
    val result = try {
        // The timeout applies to the whole resolve-and-upload step, measured in milliseconds.
        withTimeout(timeout) {
            ServiceLocator.resolve(IAlgorRequestManager::class.java, false)
                ?.uploadImage(
                    cmHid, input, "upload_local_version", LinkedHashMap<String, String>(), LinkedHashMap<String, String>(), JSONObject(expandMap), 20000, ASHomeRequester.host
                )
        }
    } catch (e: TimeoutCancellationException) {
        if (span != null) {
            ImageEditorTracer.endSyncHistoryV3Trace(span, false, cmHid, size, type ?: "unKnow", "timeout", "-1", true)
        }
        return ResponseResult(-1, e.message, cmHid, null)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        if (span != null) {
            ImageEditorTracer.endSyncHistoryV3Trace(span, false, cmHid, size, type ?: "unKnow", e.message, "-1", false)
        }
        return ResponseResult(-1, e.message, cmHid, null)
    }
    return result?.getOrNull()?.let {
        val code = it.optInt("code", -1)
        val limitUrl = it.optString("errorMessage", "")
        val jsImages = it.optJSONArray("resultImageUrls")
        // The first element of resultImageUrls takes priority; resultImageUrl is read only when
        // that array is absent.
        val resultImageUrl = jsImages?.optString(0, "") ?: it.optString("resultImageUrl", "")
        val originalImageUrl = it.optString("originalImageUrl", "")
        val taskId = it.optString("taskId", "")
        val sessionId = it.optString("fid", "")
        val taskStatus = it.optInt("taskStatus", 0)
        // The span is ended here before the task is built, so the branch below never ends it a
        // second time.
        span?.let { it1 -> ImageEditorTracer.endSyncHistoryV3Trace(it1, code == 0, cmHid, size, type ?: "unKnow", limitUrl, code.toString(), false) }
        ResponseResult(
            code, limitUrl, cmHid, ImageProcessTask(
                code, limitUrl, taskId, taskStatus, sessionId, originalImageUrl, resultImageUrl
            )
        )
    } ?: run {
        if (span != null) {
            ImageEditorTracer.endSyncHistoryV3Trace(span, false, cmHid, size, type ?: "unKnow", "内部错误", "-1", false)
        }
        ResponseResult(-1, "内部错误", cmHid, null)
    }
}
