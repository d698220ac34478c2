/*
 * Forwards the stored path to the listener when a Glide bitmap load ends, whether it failed or
 * succeeded. A null path is sent as an empty string.
 */
package com.brarelor.canvas

import android.graphics.Bitmap
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class LNCanvasViewGenerateImageRequestInDraftListener internal constructor(
    private val listener: GenerateImageListener,
    private val path: String?
) : RequestListener<Bitmap> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap?>,
        isFirstResource: Boolean
    ): Boolean {
        listener.onUpdatePath(path ?: "")
        // Returning false lets Glide still pass the failure on to the target.
        return false
    }

    override fun onResourceReady(
        resource: Bitmap,
        model: Any,
        target: Target<Bitmap?>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        listener.onUpdatePath(path ?: "")
        // Returning true tells Glide the load is handled, so the bitmap is not set on the target.
        return true
    }
}
