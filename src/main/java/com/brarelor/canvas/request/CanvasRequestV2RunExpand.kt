/*
 * Sends a bitmap to a caller-built Outpainting algorithm and reports the result as an expand
 * request. Encoding, stats, timeout and reporting follow runErase; only the algorithm object
 * differs.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Outpainting
import ai.editor.stat.BrareLorStats

internal suspend fun CanvasRequestV2.runExpand(
    bitmap: Bitmap,
    pt: Outpainting,
    canvasTool: Int,
    startTime: Long,
    start: Long,
    listener: CanvasRequestListenerV2?
) {
    val input = Algorithm.InputImage.Bytes(CanvasImageUtils.readBytes(bitmap))
    val context = Algorithm.Context(
        timeout = getTIMEOUT30s(),
        stats = hashMapOf(
            "session_id" to BrareLorStats.sessionId,
            "utdid" to BrareLorStats.utdid,
            "ucid" to BrareLorStats.uid
        )
    )
    // Any expand parameters must already be set on pt; this call supplies only the input and
    // context.
    val resp = pt.processImage(input, context)
    val duration = System.currentTimeMillis() - start
    // This uses the same Expand edit and request types as notifyExpandResult, which reports
    // without calling any algorithm.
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
        editType = AIStudioEditType.AIStudioTypeExpand,
        canvasRequestType = CanvasRequestType.ExpandRequest,
        chid = resp?.chid
    )
}
