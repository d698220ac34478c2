/*
 * A Glide target that puts a newly decoded picked photo into a fresh CoverCropView in the selector
 * window.
 */
package com.talvovex.feature.cover_selector

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.talvovex.feature.cover_selector.view.CoverCropView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class CoverReplaceTarget internal constructor(internal val coverWindow: ASVideoCoverSelectorWindow) : CustomTarget<Bitmap>() {
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    /**
     * The old view is removed first so only one crop view remains. The new one goes back at index
     * 0 to keep the same stacking as at construction.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        coverWindow.coverContainer?.removeView(coverWindow.cropView)
        coverWindow.cropView = CoverCropView(coverWindow.context)
        coverWindow.cropView?.setCoverBitmap(resource)
        coverWindow.coverContainer?.addView(coverWindow.cropView, 0)
    }
}
