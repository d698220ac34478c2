/*
 * Runs matting on a bitmap through the request history, waits for the generation job and hands the
 * converted result to the request as a matting request. Time from encoding to conversion is
 * measured in milliseconds and reported with the generation's instance key and raw result.
 */
package com.brarelor.canvas.request

import ai.editor.stat.BrareLorStats
import android.graphics.Bitmap
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Matting

/**
 * 执行抠图请求
 */
internal suspend fun runMatting(
    bitmap: Bitmap,
    request: CanvasRequest,
    matting: Matting,
    listener: CanvasRequestListener
) {
    val begin = System.currentTimeMillis()
    val byteArray = CanvasImageUtils.readBytes(bitmap)
    val custom = hashMapOf<String, String>()
    val context = Algorithm.Context(stats = custom)
    custom["session_id"] = BrareLorStats.sessionId
    custom["utdid"] = BrareLorStats.utdid
    custom["ucid"] = BrareLorStats.uid
    val generation = request.history.generate(matting, Algorithm.InputImage.Bytes(byteArray), context)
    val await = generation.generateJob.await()
    val urlList = mutableListOf<String>()
    // A missing result URL leaves the list empty rather than failing.
    await.retImgUrl?.let {
        urlList.add(it)
    }
    val algorithmEditResult = CanvasImageUtils.toAlgorithmEditResult(await, urlList)
    // Elapsed time spans encoding, the awaited job and conversion; begin 1000 and end 3500 report
    // 2500.
    val end = System.currentTimeMillis()
    request.onRequestResult(
        generation.instanceKey,
        end - begin,
        await,
        listener,
        algorithmEditResult,
        AIStudioEditType.AIStudioTypeMatting,
        CanvasRequestType.MattingRequest
    )
}
