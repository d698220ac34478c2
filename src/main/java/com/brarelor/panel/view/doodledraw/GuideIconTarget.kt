/*
 * Handles the second step of the guide load that DoodleDrawView.showGuide starts: it sets the icon
 * bitmap, shows the guide container and posts the view's auto-remove runnable with a 5000 ms
 * delay, clearing the shared isGuideLoading flag when a load is cleared or fails.
 */
package com.brarelor.panel.view.doodledraw

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class GuideIconTarget(private val view: DoodleDrawView) : CustomTarget<Bitmap>() {
    override fun onLoadCleared(drawable: Drawable?) {
        view.isGuideLoading = false
    }

    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap?>?,
    ) {
        // An unusable bitmap clears the flag so a later showGuide can try again.
        if (resource.isRecycled || resource.width <= 0 || resource.height <= 0) {
            view.isGuideLoading = false
            return
        }
        view.guideIV2.setImageBitmap(resource)
        view.guideIVContainer.visibility = View.VISIBLE
        view.postDelayed(
            view.autoRemoveGuideRunnable,
            5000L,
        )
    }
}
