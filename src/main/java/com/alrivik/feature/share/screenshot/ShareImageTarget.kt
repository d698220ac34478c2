/*
 * Glide target that, once the screenshot bitmap loads, hands it with the page's window and path to
 * the page's callback, then hides the page.
 */
package com.alrivik.feature.share.screenshot

import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class ShareImageTarget(private val sysSharePage: SysSharePage, private val showSharePanel: Boolean) :
    SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val bitmap = resource as Bitmap
        sysSharePage.apply {
            // With no callback the safe call skips the whole call, including the path check, but
            // the page is still hidden.
            callback?.onScreenshotReady(absWindow, bitmap, path!!, showSharePanel)
            visibility = View.GONE
        }
    }
}
