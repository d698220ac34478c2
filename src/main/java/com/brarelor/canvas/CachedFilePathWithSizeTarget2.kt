/*
 * Glide target that passes a downloaded File's absolute path and length to the callback. It
 * reports an empty path and size 0 when reading them throws or the load fails.
 */
package com.brarelor.canvas

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import app.logging2.AppLogger
import java.io.File

class CachedFilePathWithSizeTarget2(private val callback: (String, Long) -> Unit) :
    CustomTarget<File>() {

    override fun onResourceReady(
        resource: File,
        transition: Transition<in File>?
    ) {
        // Set just before the callback runs, so the catch block can tell an error inside the
        // callback from an error while reading the file.
        var reported = false
        try {
            val fileSize = resource.length()
            val filePath = resource.absolutePath
            reported = true
            callback.invoke(filePath, fileSize)
        } catch (t: Throwable) {
            // Errors from the callback are rethrown, not logged, so the callback is not called
            // again with the empty result.
            if (reported) throw t
            AppLogger.error(
                "FileOperation",
                "Failed to get file size or path for: ${resource.path}",
                t
            )
            callback.invoke("", 0)
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // 空实现
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        callback.invoke("", 0)
    }
}
