/*
 * Submits an erase edit through history, waits for the resulting task and reports it to the
 * listener as an eliminate request. The watermark mask bytes are Base64-encoded and paired with
 * the user mask, and the image bytes and a stats map of session identifiers go with the request.
 * The history generation supplies the commit id, and the awaited task supplies the result image
 * URL.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import android.util.Base64
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Erase
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Masks
import ai.editor.stat.BrareLorStats

internal suspend fun CanvasRequest.runErase(
    watermarkMaskBase64: ByteArray?,
    userMaskBase64: String?,
    originImage: Bitmap,
    listener: CanvasRequestListener?
) {
    val startTime = System.currentTimeMillis()
    val erase = Erase(
        Masks(
            watermarkMaskBase64?.let { Base64.encodeToString(it, Base64.DEFAULT) } ?: "",
            userMaskBase64
        )
    )
    val data = CanvasImageUtils.readBytes(originImage)

    val outputs = HashMap<String, String>()
    val context = Algorithm.Context(stats = outputs)
    outputs["session_id"] = BrareLorStats.sessionId
    outputs["utdid"] = BrareLorStats.utdid
    outputs["ucid"] = BrareLorStats.uid

    val generation = history.generate(
        erase,
        Algorithm.InputImage.Bytes(data),
        context,
    )
    val commitId = generation.instanceKey
    val generateJob = generation.generateJob
    // Suspends until the generation job yields its task, so the listener hears nothing before
    // then.
    val imageProcessTask = generateJob.await()

    val imageUrls = ArrayList<String>()
    // The list holds at most one URL and is empty when the task has none.
    imageProcessTask.retImgUrl?.let { imageUrls.add(it) }
    val algorithmResult = CanvasImageUtils.toAlgorithmEditResult(imageProcessTask, imageUrls)
    onRequestResult(
        commitId = commitId,
        serverConsumption = System.currentTimeMillis() - startTime,
        task = imageProcessTask,
        listener = listener,
        result = algorithmResult,
        editType = AIStudioEditType.AIStudioTypeEliminate,
        canvasRequestType = CanvasRequestType.EliminateRequest,
    )

}
