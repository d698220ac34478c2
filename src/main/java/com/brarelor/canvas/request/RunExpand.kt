/*
 * Sends an outpainting edit through history with the image bytes and a stats map of session
 * identifiers. It awaits the generated task and reports it, with its commit id and elapsed time,
 * as an expand request.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Outpainting
import ai.editor.stat.BrareLorStats

internal suspend fun CanvasRequest.runExpand(
    image: Bitmap,
    pt: Outpainting,
    listener: CanvasRequestListener?
) {
    val startTime = System.currentTimeMillis()
    val data = CanvasImageUtils.readBytes(image)

    val outputs = HashMap<String, String>()
    // No caller context is accepted, so the timeout is whatever Algorithm.Context uses when none
    // is given.
    val context = Algorithm.Context(stats = outputs)
    outputs["session_id"] = BrareLorStats.sessionId
    outputs["utdid"] = BrareLorStats.utdid
    outputs["ucid"] = BrareLorStats.uid

    val generation = history.generate(
        pt,
        Algorithm.InputImage.Bytes(data),
        context,
    )
    val commitId = generation.instanceKey
    val generateJob = generation.generateJob
    val imageProcessTask = generateJob.await()
    val imageUrls = ArrayList<String>()
    // At most one URL is added, and none when the task has no result URL.
    imageProcessTask.retImgUrl?.let { imageUrls.add(it) }
    val algorithmResult = CanvasImageUtils.toAlgorithmEditResult(imageProcessTask, imageUrls)
    onRequestResult(
        commitId = commitId,
        serverConsumption = System.currentTimeMillis() - startTime,
        task = imageProcessTask,
        listener = listener,
        result = algorithmResult,
        editType = AIStudioEditType.AIStudioTypeExpand,
        canvasRequestType = CanvasRequestType.ExpandRequest,
    )
}
