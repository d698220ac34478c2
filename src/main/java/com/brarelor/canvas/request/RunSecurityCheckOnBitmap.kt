/*
 * Converts a bitmap to bytes and sends them, with the session, file, task and audit type, to the
 * image security request, which reports back through the listener.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import com.brarelor.canvas.utils.CanvasImageUtils

internal suspend fun runSecurityCheck(
    bitmap: Bitmap,
    sessionId: String?,
    fid: String,
    taskId: String,
    auditType: Int,
    listener: CanvasImageRequestListener,
) {
    val imageBytes = CanvasImageUtils.readBytes(bitmap)
    CanvasImageRequest.requestSecurity(
        sessionId,
        fid,
        taskId,
        auditType,
        imageBytes,
        listener
    )
}
