/*
 * Glide target that reports a downloaded File's absolute path and byte length to the callback. If
 * reading them throws or the load fails, it reports an empty path with size 0 instead.
 */
package com.brarelor.canvas

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import app.logging2.AppLogger
import java.io.File

class CachedFilePathWithSizeTarget1(private val callback: (String, Long) -> Unit) :
    CustomTarget<File>() {

    override fun onResourceReady(
        resource: File,
        transition: Transition<in File>?
    ) {
        // Both defaults are replaced only when both reads succeed. The callback runs after the try
        // block, so an exception thrown by the callback itself is not caught here.
        var fileSize = 0L
        var filePath = ""
        try {
            fileSize = resource.length()
            filePath = resource.absolutePath // 获取文件路径
        } catch (t: Throwable) {
            AppLogger.error(
                "FileOperation",
                "Failed to get file size or path for: ${resource.path}",
                t
            )
            callback.invoke("", 0)
            // Returning here keeps the callback from being invoked a second time with the default
            // values.
            return
        }
        callback.invoke(filePath, fileSize)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // 空实现
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        // A failed load reports the same empty-path, zero-size pair as a read error, so callers
        // cannot tell the two cases apart.
        callback.invoke("", 0)
    }
}
