/*
 * Forwards a finished canvas request's outcome to an optional listener. Every request helper in
 * this package ends by calling it.
 */
package com.brarelor.canvas.request

import com.brarelor.canvas.AIStudioEditType
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult
import kotlinx.coroutines.coroutineScope

internal suspend fun CanvasRequest.onRequestResult(
    commitId: String,
    serverConsumption: Long,
    task: ImageProcessTask?,
    listener: CanvasRequestListener?,
    result: AlgorithmEditResult?,
    editType: AIStudioEditType,
    canvasRequestType: CanvasRequestType
) {
    // coroutineScope returns only after any coroutines started inside it have finished. With a
    // null listener the whole call does nothing.
    coroutineScope {
        listener?.onResult(
            commitId,
            serverConsumption,
            task,
            result,
            editType,
            canvasRequestType,
        )
    }
}
