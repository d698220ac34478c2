/*
 * Runs a resize algorithm on a bitmap for super resolution and passes the result to the request's
 * shared result handler. It uses the 30s timeout and the same identifier tags as the other canvas
 * requests.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import ai.editor.stat.BrareLorStats
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Resize

internal suspend fun runResolution(
    request: CanvasRequestV2,
    bitmap: Bitmap,
    resize: Resize,
    canvasTool: Int,
    startTime: Long,
    listener: CanvasRequestListenerV2,
) {
    // Timing starts here, so the reported duration covers both the byte conversion and the
    // algorithm call.
    val startRequestTime = System.currentTimeMillis()
    val imageBytes = CanvasImageUtils.readBytes(bitmap)
    val extra = HashMap<String, String>()
    val context = Algorithm.Context(request.getTIMEOUT30s(), extra)
    extra["session_id"] = BrareLorStats.sessionId
    extra["utdid"] = BrareLorStats.utdid
    extra["ucid"] = BrareLorStats.uid
    val resolutionResult = resize.processImage(Algorithm.InputImage.Bytes(imageBytes), context)

    val endRequestTime = System.currentTimeMillis()
    // The prompt is sent as empty, and chid is passed on as is, so it may be null.
    request.onRequestResult(
        "", canvasTool, startTime, "", endRequestTime - startRequestTime,
        resolutionResult?.resultImageUrl, null, listener, resolutionResult,
        AIStudioEditType.AIStudioTypeSuperResolution, CanvasRequestType.ResolutionRequest, resolutionResult?.chid
    )
}
