/*
 * Reports an expand request to the listener without contacting any algorithm: it measures elapsed
 * time since start and passes empty prompt, commit id and chid, with null url, task and result, to
 * onRequestResult.
 */
package com.brarelor.canvas.request

import com.brarelor.canvas.AIStudioEditType

internal suspend fun CanvasRequestV2.notifyExpandResult(
    canvasTool: Int,
    startTime: Long,
    start: Long,
    listener: CanvasRequestListenerV2?
) {
    // Wall-clock milliseconds since the caller's start, e.g. start 1000 and now 1450 gives 450.
    val duration = System.currentTimeMillis() - start
    onRequestResult(
        prompt = "",
        canvasTool = canvasTool,
        startTime = startTime,
        commitId = "",
        serverConsumption = duration,
        retUrl = null,
        task = null,
        listener = listener,
        result = null,
        editType = AIStudioEditType.AIStudioTypeExpand,
        canvasRequestType = CanvasRequestType.ExpandRequest,
        chid = ""
    )
}
