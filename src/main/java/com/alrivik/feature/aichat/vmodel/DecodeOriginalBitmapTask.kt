/*
 * Produces the full-resolution capture bitmap and caches it on the capture context's origin field,
 * so later calls return it at once. With nothing cached, it reads only the first file's
 * dimensions. If a preview exists and its longer edge matches the file's longer edge, the preview
 * itself becomes the origin. Otherwise the file is fully decoded through CameraBitmapUtils, the
 * result is stored, and the size and time taken are logged.
 */
package com.alrivik.feature.aichat.vmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.study.edit.CyleRioUtils
import com.alrivik.feature.study.main.camera.CameraBitmapUtils
import kotlin.math.max

internal class DecodeOriginalBitmapTask(private val viewModel: AIChatConfirmationVModel) {

    fun run(): Bitmap? {
        if (viewModel.captureContext().origin != null) {
            return viewModel.captureContext().origin
        }
        // With no first file url, it returns null and leaves origin untouched.
        val path = viewModel.captureContext().firstFileUrl ?: return null
        val startTime = System.currentTimeMillis()
        val realPath = CyleRioUtils.resolveCacheText(path)
        val previewBitmap = viewModel.captureContext().preview
        val options = BitmapFactory.Options()
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(realPath, options)
        val height = options.outHeight
        val width = options.outWidth
        if (previewBitmap != null) {
            val maxEdge = max(previewBitmap.width, previewBitmap.height)
            val maxEdgeOrigin = max(height, width)
            // Only the longer edges are compared. For example, a 3000×4000 preview and a 4000×3000
            // file both give 4000, so the preview is reused.
            if (maxEdgeOrigin == maxEdge) {
                // 之前的preview已经是原图，不用干别的了
                viewModel.captureContext().origin = previewBitmap
                return previewBitmap
            }
        }
        val originBitmap = CameraBitmapUtils.decodeBitmapFile(realPath, 4000L, false)
        // A null decode result leaves origin null, so the next call decodes again.
        viewModel.captureContext().origin = originBitmap
        val originWidth = originBitmap?.width
        val originHeight = originBitmap?.height
        ULog.i(
            "AICameraConfirm",
            "decode origin image (${originWidth} * ${originHeight}) use ${System.currentTimeMillis() - startTime}ms"
        )
        return originBitmap
    }
}
