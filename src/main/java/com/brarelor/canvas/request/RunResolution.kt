/*
 * Runs super-resolution on a bitmap through the request history: the bytes go to the resize
 * algorithm and the generation job is awaited. Its result URL, when present, is wrapped in a list
 * for conversion. The converted result is reported as a resolution request with the instance key,
 * raw result and elapsed milliseconds.
 */
package com.brarelor.canvas.request

import ai.editor.stat.BrareLorStats
import android.graphics.Bitmap
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Resize

internal suspend fun runResolution(
    bitmap: Bitmap,
    request: CanvasRequest,
    resize: Resize,
    listener: CanvasRequestListener,
) {
    val begin = System.currentTimeMillis()
    val byteArray = CanvasImageUtils.readBytes(bitmap)
    val custom = hashMapOf<String, String>()
    val context = Algorithm.Context(stats = custom)
    custom["session_id"] = BrareLorStats.sessionId
    custom["utdid"] = BrareLorStats.utdid
    custom["ucid"] = BrareLorStats.uid
    val generation = request.history.generate(
        resize, inputImage = Algorithm.InputImage.Bytes(byteArray),
        context = context
    )
    val await = generation.generateJob.await()
    val list = mutableListOf<String>()
    // With no result URL the list stays empty and conversion still runs.
    await.retImgUrl?.let {
        list.add(it)
    }
    val algorithmEditResult = CanvasImageUtils.toAlgorithmEditResult(await, list)
    val end = System.currentTimeMillis()
    request.onRequestResult(
        generation.instanceKey,
        end - begin,
        await,
        listener,
        algorithmEditResult,
        AIStudioEditType.AIStudioTypeSuperResolution,
        CanvasRequestType.ResolutionRequest
    )
}
