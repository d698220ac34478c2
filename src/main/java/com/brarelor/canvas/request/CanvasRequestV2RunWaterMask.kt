/*
 * Runs watermark segmentation on a bitmap and passes the mask result to the request's shared
 * result handler. The caller chooses which edit type is reported, and the current image path goes
 * along with the result.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import ai.editor.stat.BrareLorStats
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.WatermarkSegmentation

internal suspend fun runWaterMask(
    request: CanvasRequestV2,
    bitmap: Bitmap,
    context: Algorithm.Context?,
    waterSegmentation: WatermarkSegmentation,
    canvasTool: Int,
    startTime: Long,
    currentImagePath: String,
    start: Long,
    listener: CanvasRequestListenerV2,
    type: AIStudioEditType,
) {
    val imageBytes = CanvasImageUtils.readBytes(bitmap)
    val extra = HashMap<String, String>()
    // With a caller-supplied context use the 30s timeout, otherwise the default timeout
    val requestContext = if (context != null) {
        // Only whether context is null is checked here; its own timeout and stats are not read,
        // and both branches use the same extra map.
        Algorithm.Context(request.getTIMEOUT30s(), extra)
    } else {
        Algorithm.Context(stats = extra)
    }
    extra["session_id"] = BrareLorStats.sessionId
    extra["utdid"] = BrareLorStats.utdid
    extra["ucid"] = BrareLorStats.uid
    val maskResult = waterSegmentation.processImage(Algorithm.InputImage.Bytes(imageBytes), requestContext)

    val endRequestTime = System.currentTimeMillis()
    // The duration runs from the caller's start, and a null result gives a null URL and a null
    // chid.
    request.onRequestResult(
        "", canvasTool, startTime, currentImagePath, endRequestTime - start,
        maskResult?.resultImageUrl, null, listener, maskResult,
        type, CanvasRequestType.WaterMaskRequest, maskResult?.chid
    )
}
