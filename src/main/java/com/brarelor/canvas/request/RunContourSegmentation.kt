/*
 * Runs contour segmentation directly on a bitmap's bytes, without going through history. It then
 * reports the result with no commit id, no task and zero consumption.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.ContourSegmentation
import ai.editor.stat.BrareLorStats

internal suspend fun CanvasRequest.runContourSegmentation(
    originImage: Bitmap,
    context: Algorithm.Context?,
    contourSegmentation: ContourSegmentation,
    listener: CanvasRequestListener?,
    type: AIStudioEditType
) {
    val data = CanvasImageUtils.readBytes(originImage)

    val outputs = HashMap<String, String>()
    // Only the caller's timeout is kept. The caller's stats map is replaced by a fresh map, and
    // the identifiers below are put into that map.
    val algorithmContext = context?.let { Algorithm.Context(it.timeout, outputs) }
        ?: Algorithm.Context(stats = outputs)
    outputs["session_id"] = BrareLorStats.sessionId
    outputs["utdid"] = BrareLorStats.utdid
    outputs["ucid"] = BrareLorStats.uid

    val algorithmResult = contourSegmentation.processImage(
        Algorithm.InputImage.Bytes(data),
        algorithmContext,
    )
    // Consumption is reported as zero here, whereas the history-backed erase and expand paths
    // measure elapsed time.
    onRequestResult(
        commitId = "",
        serverConsumption = 0,
        task = null,
        listener = listener,
        result = algorithmResult,
        editType = type,
        canvasRequestType = CanvasRequestType.ContourSegmentationRequest,
    )

}
