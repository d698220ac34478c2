/*
 * Runs erase on a bitmap with optional watermark and user masks, then reports the outcome as an
 * eliminate request. It builds Erase from both base64 masks and encodes the bitmap. It sets the
 * getTIMEOUT30s() timeout and the stats identifiers, then awaits processImage and forwards the
 * result URL, chid and elapsed time to onRequestResult.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Erase
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Masks
import ai.editor.stat.BrareLorStats

internal suspend fun CanvasRequestV2.runErase(
    watermarkMaskBase64: String?,
    userMaskBase64: String?,
    bitmap: Bitmap,
    canvasTool: Int,
    startTime: Long,
    start: Long,
    listener: CanvasRequestListenerV2?
) {
    // Either mask may be null; both are passed to Masks as given, with no check here.
    val algo = Erase(Masks(watermarkMaskBase64, userMaskBase64))
    val input = Algorithm.InputImage.Bytes(CanvasImageUtils.readBytes(bitmap))
    val context = Algorithm.Context(
        timeout = getTIMEOUT30s(),
        stats = hashMapOf(
            "session_id" to BrareLorStats.sessionId,
            "utdid" to BrareLorStats.utdid,
            "ucid" to BrareLorStats.uid
        )
    )
    // A null resp still gets reported, with a null url, result and chid.
    val resp = algo.processImage(input, context)
    // Measured from the caller's start, so it also counts bitmap encoding and context setup.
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
        editType = AIStudioEditType.AIStudioTypeEliminate,
        canvasRequestType = CanvasRequestType.EliminateRequest,
        chid = resp?.chid
    )
}
