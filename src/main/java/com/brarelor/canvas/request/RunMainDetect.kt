/*
 * Encodes a bitmap, runs the main-detect algorithm on it directly and passes the output to the
 * request under the caller's edit type. The call does not go through the request history, so the
 * report carries an empty instance key, zero elapsed time and no raw result.
 */
package com.brarelor.canvas.request

import ai.editor.stat.BrareLorStats
import android.graphics.Bitmap
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.MainDetect

internal suspend fun runMainDetect(
    bitmap: Bitmap,
    context: Algorithm.Context?,
    mainDetect: MainDetect,
    request: CanvasRequest,
    listener: CanvasRequestListener,
    type: AIStudioEditType,
) {
    val byteArray = CanvasImageUtils.readBytes(bitmap)
    val custom = hashMapOf<String, String>()
    // Only the timeout of a given context is kept; a fresh stats map replaces whatever it carried.
    val context = if (context != null) {
        Algorithm.Context(context.timeout, custom)
    } else {
        Algorithm.Context(stats = custom)
    }
    custom["session_id"] = BrareLorStats.sessionId
    custom["utdid"] = BrareLorStats.utdid
    custom["ucid"] = BrareLorStats.uid
    val algorithmEditResult = mainDetect.processImage(Algorithm.InputImage.Bytes(byteArray), context)
    request.onRequestResult("", 0, null, listener, algorithmEditResult, type, CanvasRequestType.MainDetectRequest)
}
