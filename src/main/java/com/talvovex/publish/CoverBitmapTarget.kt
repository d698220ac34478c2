/*
 * A Glide target that installs a loaded bitmap as the publish window's cover. When the load
 * finishes, it clears any render effect on the cover view, resets the cover state and shows the
 * bitmap. It then records the bitmap, the uploaded flag and the local path on the window before
 * asking the window to refresh its cover state.
 */
package com.talvovex.publish

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class CoverBitmapTarget(
    private val window: AIStudioPublishWindow,
    private val coverPath: String,
) : CustomTarget<Bitmap>() {

    override fun onLoadCleared(p1: Drawable?) {
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // setRenderEffect exists from API 31, so older versions skip clearing an effect that was
        // previously set on the image view.
        if (Build.VERSION.SDK_INT >= 31) {
            window.coverImage?.setRenderEffect(null)
        }

        window.resetCoverState()

        val coverImage = window.coverImage
        if (coverImage != null) {
            coverImage.setImageBitmap(resource)
        }

        window.coverBitmap = resource
        window.coverUploaded = true
        window.coverLocalPath = coverPath

        // This runs last so that the refresh sees the new bitmap, flag and path.
        window.updateCoverState()
    }
}
