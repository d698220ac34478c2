/*
 * Sends a bitmap to a redraw algorithm and passes the outcome to the request's shared result
 * handler. The bitmap is read into bytes and tagged with session and user identifiers. It is then
 * processed with the 60s timeout, and the time elapsed since the caller's start is reported.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import ai.editor.stat.BrareLorStats
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult

internal suspend fun runRedraw(
    request: CanvasRequestV2,
    bitmap: Bitmap,
    redraw: Algorithm<AlgorithmEditResult>,
    prompt: String?,
    canvasTool: Int,
    startTime: Long,
    start: Long,
    listener: CanvasRequestListenerV2,
) {
    val imageBytes = CanvasImageUtils.readBytes(bitmap)
    val extra = HashMap<String, String>()
    // Entries are put into extra after the context is created but before processImage is called.
    val context = Algorithm.Context(request.getTIMEOUT60s(), extra)
    extra["session_id"] = BrareLorStats.sessionId
    extra["utdid"] = BrareLorStats.utdid
    extra["ucid"] = BrareLorStats.uid
    val redrawResult = redraw.processImage(Algorithm.InputImage.Bytes(imageBytes), context)

    // The duration is measured from the start value the caller passes in, not from a timestamp
    // taken in this function.
    val endRequestTime = System.currentTimeMillis()
    // A null result still reaches onRequestResult, with a null image URL and an empty string in
    // place of the missing chid.
    request.onRequestResult(
        prompt, canvasTool, startTime, "",
        endRequestTime - start,
        redrawResult?.resultImageUrl, null, listener, redrawResult,
        AIStudioEditType.AIStudioTypePartRedraw, CanvasRequestType.RedrawRequest, redrawResult?.chid ?: ""
    )
}
