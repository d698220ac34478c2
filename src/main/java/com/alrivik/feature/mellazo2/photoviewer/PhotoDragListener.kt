/*
 * Fades a dragged photo: each move scrolls the view against the delta and lowers both shared alpha
 * holders in place.
 */
package com.alrivik.feature.mellazo2.photoviewer

import android.view.View
import app.photoview.PositionListener
import com.alrivik.feature.mellazo2.photoviewer.photoview.PhotoView
import kotlin.jvm.internal.Ref

class PhotoDragListener(
    val photoView: PhotoView,
    val alpha: Ref.FloatRef,
    val bgAlpha: Ref.IntRef,
    val rootView: View?
) : PositionListener {
    override fun onPositionChanged(x: Float, y: Float) {
        photoView.scrollBy(-x.toInt(), -y.toInt())
        // Moving down 100 px gives 1 - 0.1 = 0.9 and 255 - 50 = 205; moving up raises both until
        // the clamps stop them.
        alpha.element = alpha.element - 0.001f * y
        bgAlpha.element = bgAlpha.element - (0.5 * y).toInt()
        alpha.element = alpha.element.coerceIn(0f, 1f)
        bgAlpha.element = bgAlpha.element.coerceIn(0, 255)
        rootView?.background?.alpha = bgAlpha.element
        if (alpha.element >= 0.6f) {
            photoView.photoHandler.onDragAlphaChanged(alpha.element)
        }
    }
}
