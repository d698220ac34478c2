/*
 * Uses a Glide load only to measure a drawable's height over width and store it on the owning
 * RetryResultAdapter. It then runs that adapter's bindCallbacks on the main thread.
 */
package com.alrivik.feature.mellazo2.widget.result.retry

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.alrivik.feature.mellazo2.dialog.SuspendHelper

class RatioTarget(private val owner: RetryResultAdapter) : SimpleTarget<Drawable>() {
    override fun onLoadFailed(errorDrawable: Drawable?) {
        // Failure stores a fixed 0.5625 ratio, so callbacks still run.
        owner.imageRatio = 0.5625f
        SuspendHelper.runInMain { owner.bindCallbacks() }
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        val w = resource.intrinsicWidth
        val h = resource.intrinsicHeight
        // A width of 0 or -1 skips both the update and the callbacks; 1080 by 1920 gives 1.78.
        if (w > 0) {
            owner.imageRatio = h.toFloat() / w.toFloat()
            SuspendHelper.runInMain { owner.bindCallbacks() }
        }
    }
}
