/*
 * Hosts a full-size BitmapView and returns itself as the theme view. The first showImage call
 * fades the bitmap view in over 200 ms, or shows it at once when anim is false. Later calls only
 * swap the bitmap, because showingImage stays true.
 */
package com.alrivik.chat.theme

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout

internal class ImageBackgroundView(context: Context) : FrameLayout(context), ThemeViewProvider {

    val imageView: BitmapView = BitmapView(context)
    var showingImage = false

    val bitmap: Bitmap? get() = imageView.bitmap

    init {
        addView(imageView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun showImage(value: Bitmap?, anim: Boolean = true) {
        if (!showingImage) {
            showingImage = true
            if (anim) {
                imageView.alpha = 0f
                imageView.animate().alpha(1f).setDuration(200).start()
            } else {
                imageView.alpha = 1f
            }
        }
        imageView.updateBitmap(value)
    }

    override fun getView(): View {
        return this
    }
}
