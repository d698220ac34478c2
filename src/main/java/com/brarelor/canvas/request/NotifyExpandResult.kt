/*
 * Reports an expand request to the listener with no result and no task, passing an empty commit id
 * and zero consumption through onRequestResult.
 */
package com.brarelor.canvas.request

import com.brarelor.canvas.AIStudioEditType

internal suspend fun CanvasRequest.notifyExpandResult(
    listener: CanvasRequestListener?
) {
    onRequestResult(
        commitId = "",
        serverConsumption = 0,
        task = null,
        listener = listener,
        result = null,
        editType = AIStudioEditType.AIStudioTypeExpand,
        canvasRequestType = CanvasRequestType.ExpandRequest,
    )
}
