/*
 * Runs panorama segmentation on a bitmap and forwards the result to onRequestResult with edit and
 * request types chosen by the caller. On Dispatchers.Default the bitmap becomes bytes, and an
 * Algorithm.Context is built with a stats map of BrareLorStats identifiers. processImage then
 * suspends until the segmentation returns. The flow matches the handwriting request, except that
 * requestType is a parameter rather than fixed.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import ai.editor.stat.BrareLorStats
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.PanoramaSegmentation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

suspend fun CanvasRequestV2.requestPanoramaSegmentationResult(
    originBitmap: Bitmap,
    connectionContext: Algorithm.Context?,
    panoramaSegmentation: PanoramaSegmentation,
    canvasTool: Int,
    createTime: Long,
    resourcePath: String,
    startTime: Long,
    listener: CanvasRequestListenerV2?,
    editType: AIStudioEditType,
    requestType: CanvasRequestType,
) {
    withContext(Dispatchers.Default) {
        val inputBytes = CanvasImageUtils.readBytes(originBitmap)
        val extraInfo = HashMap<String, String>()
        // Without a given context the default timeout of Algorithm.Context applies
        val context = if (connectionContext != null) Algorithm.Context(getTIMEOUT30s(), extraInfo) else Algorithm.Context(stats = extraInfo)
        extraInfo["session_id"] = BrareLorStats.sessionId
        extraInfo["utdid"] = BrareLorStats.utdid
        extraInfo["ucid"] = BrareLorStats.uid

        val imagePanorama = panoramaSegmentation.processImage(Algorithm.InputImage.Bytes(inputBytes), context)

        val duration = System.currentTimeMillis() - startTime
        // Safe calls let a null imagePanorama pass null for the URL, the result and the chid to
        // onRequestResult.
        onRequestResult(
            "",
            canvasTool,
            createTime,
            resourcePath,
            duration,
            imagePanorama?.resultImageUrl,
            null,
            listener,
            imagePanorama,
            editType,
            requestType,
            imagePanorama?.chid,
        )
    }
}
