/*
 * Forwards each request outcome field, in the same order, to the listener's onResult. When the
 * listener is null, nothing is called and the expression yields null.
 */
package com.brarelor.canvas.request

import com.brarelor.canvas.AIStudioEditType
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult

/**
 * There is no filtering or defaulting here, so null url, task, result and chid reach onResult
 * unchanged.
 */
internal suspend fun notifyRequestResult(
    listener: CanvasRequestListenerV2?,
    prompt: String?,
    canvasTool: Int,
    startTime: Long,
    commitId: String,
    serverConsumption: Long,
    retUrl: String?,
    task: ImageProcessTask?,
    result: AlgorithmEditResult?,
    editType: AIStudioEditType,
    canvasRequestType: CanvasRequestType,
    chid: String?
) = listener?.onResult(
    prompt,
    canvasTool,
    startTime,
    commitId,
    serverConsumption,
    retUrl,
    task,
    result,
    editType,
    canvasRequestType,
    chid
)
