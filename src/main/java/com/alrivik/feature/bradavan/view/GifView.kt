/*
 * A zoomable PictureView with a transparent background whose touches go to its attacher first.
 * Normal view handling is the fallback.
 */
package com.alrivik.feature.bradavan.view

import android.content.Context
import android.view.MotionEvent
import com.alrivik.feature.bradavan.view.v1.ui.PictureView

internal class GifView(context: Context) : PictureView(context) {

    init {
        setZoomable(true)
        setBackgroundColor(0)
        // Touches reach the attacher through onTouchEvent instead of a listener
        setOnTouchListener(null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val retValue = attacher?.onTouch(this, event) ?: false
        // Because || short-circuits, super runs only when the attacher is null or returns false.
        return retValue || super.onTouchEvent(event)
    }
}
