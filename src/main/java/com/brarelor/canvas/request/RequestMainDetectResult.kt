/*
 * Runs main-subject detection on a bitmap through MainDetect and reports the outcome via
 * onRequestResult as a MainDetectRequest. The bitmap is turned into bytes on Dispatchers.Default
 * and sent with an Algorithm.Context. That context's timeout depends on whether a
 * connectionContext was passed, and its stats map carries the BrareLorStats identifiers.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import ai.editor.stat.BrareLorStats
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.MainDetect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

/**
 * Unlike the handwriting, fetch-tag and matting requests, this function is not internal, and it
 * takes no resourcePath.
 */
suspend fun CanvasRequestV2.requestMainDetectResult(
    originBitmap: Bitmap,
    connectionContext: Algorithm.Context?,
    detect: MainDetect,
    canvasTool: Int,
    createTime: Long,
    startTime: Long,
    listener: CanvasRequestListenerV2?,
    editType: AIStudioEditType,
) {
    withContext(Dispatchers.Default) {
        val inputBytes = CanvasImageUtils.readBytes(originBitmap)
        val extraInfo = HashMap<String, String>()
        // Without a given context the default timeout of Algorithm.Context applies
        val context = if (connectionContext != null) Algorithm.Context(getTIMEOUT30s(), extraInfo) else Algorithm.Context(stats = extraInfo)
        extraInfo["session_id"] = BrareLorStats.sessionId
        extraInfo["utdid"] = BrareLorStats.utdid
        extraInfo["ucid"] = BrareLorStats.uid

        val imageDetector = detect.processImage(Algorithm.InputImage.Bytes(inputBytes), context)

        val duration = System.currentTimeMillis() - startTime
        // Empty strings fill the first argument and the resource path, and imageDetector is read
        // without safe calls.
        onRequestResult("", canvasTool, createTime, "", duration, imageDetector.resultImageUrl, null, listener, imageDetector, editType, CanvasRequestType.MainDetectRequest, imageDetector.chid)
    }
}
