package com.alrivik.feature.mellazo2.widget.result

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Reads the height/width ratio of the tab layout's fallback image from the loaded drawable (the result images
 * came without a size). A failed load falls back to 0.5625 (9:16); a drawable without a width keeps the current value.
 */
class RatioLoadTarget(private val owner: MellaZoResultTabLayout) : SimpleTarget<Drawable>() {
    override fun onLoadFailed(errorDrawable: Drawable?) {
        owner.aspectRatio = 0.5625f
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        val w = resource.intrinsicWidth
        val h = resource.intrinsicHeight
        if (w > 0) {
            owner.aspectRatio = h.toFloat() / w.toFloat()
        }
    }
}
