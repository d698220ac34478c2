/*
 * Sends a bitmap to a caller-supplied ContourSegmentation algorithm and reports its outcome. The
 * bitmap is encoded to bytes, and the BrareLorStats identifiers are attached as stats. After
 * processImage is awaited, the result URL, chid and elapsed time go to onRequestResult, tagged
 * with the caller's edit type.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.ContourSegmentation
import ai.editor.stat.BrareLorStats

internal suspend fun CanvasRequestV2.runContourSegmentation(
    bitmap: Bitmap,
    context: Algorithm.Context?,
    contourSegmentation: ContourSegmentation,
    canvasTool: Int,
    startTime: Long,
    start: Long,
    listener: CanvasRequestListenerV2?,
    type: AIStudioEditType
) {
    // The whole bitmap is read into a byte array and sent as a Bytes input.
    val input = Algorithm.InputImage.Bytes(CanvasImageUtils.readBytes(bitmap))
    // The identifiers are read from BrareLorStats each time this runs.
    val params = hashMapOf(
        "session_id" to BrareLorStats.sessionId,
        "utdid" to BrareLorStats.utdid,
        "ucid" to BrareLorStats.uid
    )
    // Only the caller's timeout is kept; the parameters are always replaced
    val safeContext = context?.let {
        // A null context falls back to the Context default timeout, unlike erase and expand, which
        // pass getTIMEOUT30s().
        Algorithm.Context(it.timeout, params)
    } ?: Algorithm.Context(stats = params)
    // resp may be null, so url and chid are read null-safely below.
    val resp = contourSegmentation.processImage(input, safeContext)
    // This includes encoding and the network call, e.g. start 1000 and now 3200 gives 2200.
    val duration = System.currentTimeMillis() - start
    onRequestResult(
        prompt = "",
        canvasTool = canvasTool,
        startTime = startTime,
        commitId = "",
        serverConsumption = duration,
        retUrl = resp?.resultImageUrl,
        task = null,
        listener = listener,
        result = resp,
        editType = type,
        canvasRequestType = CanvasRequestType.ContourSegmentationRequest,
        chid = resp?.chid
    )
}
