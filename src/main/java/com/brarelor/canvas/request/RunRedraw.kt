/*
 * Runs partial redraw on a bitmap through the request history and waits for the generation job.
 * The job's result URL, if any, becomes a one-item list for the converted edit result. That result
 * is reported as a redraw request with the instance key, elapsed milliseconds and raw result.
 */
package com.brarelor.canvas.request

import ai.editor.stat.BrareLorStats
import android.graphics.Bitmap
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult

internal suspend fun runRedraw(
    bitmap: Bitmap,
    request: CanvasRequest,
    redraw: Algorithm<AlgorithmEditResult>,
    listener: CanvasRequestListener,
) {
    val begin = System.currentTimeMillis()
    val byteArray = CanvasImageUtils.readBytes(bitmap)
    val custom = hashMapOf<String, String>()
    val context = Algorithm.Context(stats = custom)
    custom["session_id"] = BrareLorStats.sessionId
    custom["utdid"] = BrareLorStats.utdid
    custom["ucid"] = BrareLorStats.uid
    val generation = request.history.generate(redraw, Algorithm.InputImage.Bytes(byteArray), context)
    // Awaiting here means the timing below covers the whole generation, not just its submission.
    val await = generation.generateJob.await()
    val algorithmEditResult = CanvasImageUtils.toAlgorithmEditResult(await,
        mutableListOf<String>().apply {
            await.retImgUrl?.let {
                add(it)
            }
        })
    val end = System.currentTimeMillis()
    request.onRequestResult(
        generation.instanceKey,
        end - begin,
        await,
        listener,
        algorithmEditResult,
        AIStudioEditType.AIStudioTypePartRedraw,
        CanvasRequestType.RedrawRequest
    )
}
