/*
 * Reads the loaded drawable's intrinsic size and gives its height-to-width ratio to the layout,
 * marking the ratio as calculated; on a failed load the layout gets a fixed fallback ratio
 * instead.
 */
package com.alrivik.feature.mellazo2.widget.result

import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class AspectRatioTarget(private val layout: MellaZoResultTabLayout) : SimpleTarget<Drawable>() {
    override fun onLoadFailed(errorDrawable: Drawable?) {
        // Fall back to a 9:16 height-to-width ratio
        layout.aspectRatio = 0.5625f
        layout.ratioCalculated = true
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        val requestWidth = resource.intrinsicWidth.toFloat()
        val requestHeight = resource.intrinsicHeight.toFloat()
        // A zero or missing (-1) intrinsic width skips the update and leaves ratioCalculated
        // untouched, which also avoids dividing by zero.
        if (requestWidth > 0) {
            val aspectRatio = requestHeight / requestWidth;
            layout.aspectRatio = aspectRatio
            layout.ratioCalculated = true
        }
    }
}
