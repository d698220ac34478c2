/*
 * Encodes a bitmap to bytes and passes them, with the given ids, audit type and listener, to
 * CanvasImageRequest.requestSecurity.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import com.brarelor.canvas.utils.CanvasImageUtils

internal suspend fun requestSecurityCheckWithBytes(
	bitmap: Bitmap, sessionId: String, fid: String, taskId: String, auditType: Int,
	listener: CanvasImageRequestListener
) {
	val byteArray: ByteArray = CanvasImageUtils.readBytes(bitmap)
	CanvasImageRequest.requestSecurity(sessionId,fid,taskId,auditType,byteArray,listener)
}
