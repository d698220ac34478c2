/*
 * Abstract FrameLayout that sets what a camera zoom control must offer: expand or collapse, zoomTo
 * with a nullable target, min and max scale and a force flag, and adjustZoom from drag deltas.
 * Subclasses may override orientation, visibleAllTheTime and the zoom callback.
 */
package com.alrivik.feature.study.main.camera.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.functions.BinaryAction

@SuppressLint("SetTextI18n")
abstract class AbsCameraZoomLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    open var orientation = 0
    open var visibleAllTheTime = false
    open var onAdjustZoomListener: BinaryAction<Float, Boolean, Unit>? = null

    abstract fun setExpand(expand: Boolean)
    abstract fun zoomTo(targetScale: Float?, minScale: Float, maxScale: Float, force: Boolean)
    abstract fun adjustZoom(deltaX: Float, deltaY: Float, scale: Float)
}
