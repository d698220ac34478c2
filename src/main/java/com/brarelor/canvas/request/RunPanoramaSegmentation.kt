/*
 * Encodes a bitmap and runs panorama segmentation on it directly, then passes the output to the
 * request under the edit and request types the caller chooses. The history is bypassed, so the
 * instance key is empty, the elapsed time zero and the raw result null.
 */
package com.brarelor.canvas.request

import ai.editor.stat.BrareLorStats
import android.graphics.Bitmap
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.PanoramaSegmentation

internal suspend fun runPanoramaSegmentation(
    bitmap: Bitmap,
    context: Algorithm.Context?,
    segmentation: PanoramaSegmentation,
    request: CanvasRequest,
    listener: CanvasRequestListener,
    editType: AIStudioEditType,
    requestType: CanvasRequestType,
) {
    val byteArray = CanvasImageUtils.readBytes(bitmap)
    val custom = hashMapOf<String, String>()
    // Only the timeout of a given context is kept; the stats map is always the new one.
    val context = if (context != null) {
        Algorithm.Context(context.timeout, custom)
    } else {
        Algorithm.Context(stats = custom)
    }
    custom["session_id"] = BrareLorStats.sessionId
    custom["utdid"] = BrareLorStats.utdid
    custom["ucid"] = BrareLorStats.uid
    val panoramaSegmentation = segmentation.processImage(Algorithm.InputImage.Bytes(byteArray), context)
    request.onRequestResult(
        "",
        0,
        null,
        listener,
        panoramaSegmentation,
        editType,
        requestType
    )
}
