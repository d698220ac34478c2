/*
 * Runs tag fetching on a bitmap's bytes and stores the returned labels on the current editor
 * session. It then reports the result using the edit and request types the caller passed in.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.FetchTag
import ai.editor.stat.BrareLorStats

internal suspend fun CanvasRequest.runFetchTag(
    originImage: Bitmap,
    context: Algorithm.Context?,
    fetchTag: FetchTag,
    listener: CanvasRequestListener?,
    editType: AIStudioEditType,
    requestType: CanvasRequestType,

    ) {
    val data = CanvasImageUtils.readBytes(originImage)

    val outputs = HashMap<String, String>()
    // When a context is given, its timeout is reused with a fresh stats map. Otherwise a new
    // context with only the stats map is built.
    val algorithmContext = context?.let { Algorithm.Context(it.timeout, outputs) }
        ?: Algorithm.Context(stats = outputs)
    outputs["session_id"] = BrareLorStats.sessionId
    outputs["utdid"] = BrareLorStats.utdid
    outputs["ucid"] = BrareLorStats.uid

    val algorithmResult = fetchTag.processImage(
        Algorithm.InputImage.Bytes(data),
        algorithmContext,
    )
    // With no current session nothing is stored. A null result sets the labels to an empty list,
    // so earlier labels are not kept.
    EditorSession.current()?.labels = algorithmResult?.labelInfos ?: emptyList()
    onRequestResult(
        commitId = "",
        serverConsumption = 0,
        task = null,
        listener = listener,
        result = algorithmResult,
        editType = editType,
        canvasRequestType = requestType,
    )

}
