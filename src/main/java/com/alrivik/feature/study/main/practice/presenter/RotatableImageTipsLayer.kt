/*
 * Positions one tip view relative to the image shown by a CropImageView and follows that image's
 * layout through the observer callback. onLayoutChanged maps the bitmap bounds into cropRect. draw
 * then rotates the tip and translates it next to the image edge that faces down for the current
 * angle.
 */
package com.alrivik.feature.study.main.practice.presenter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import com.alrivik.feature.study.cropview.CropImageView

class RotatableImageTipsLayer<T : View>(
    context: Context,
    val view: T,
    val marginBottom: Int,
) : FrameLayout(context), CropImageView.WelleVex2LayoutObserver {
    private var rotation: Float = 0f
    /**
     * Null until the first layout callback; while null, draw still applies the rotation but leaves
     * the translations unchanged.
     */
    private var cropRect: RectF? = null

    init {
        addView(view, LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
        // A ViewGroup skips its own draw by default; clearing this flag lets the overridden draw
        // run and reposition the tip.
        setWillNotDraw(false)
    }

    override fun onLayoutChanged(bitmapWidth: Float, bitmapHeight: Float, matrix: Matrix) {
        // Example: a 1000x500 bitmap under a matrix of scale 0.5 and translation 20 maps to (20,
        // 20, 520, 270).
        cropRect = RectF(0f, 0f, bitmapWidth, bitmapHeight).apply {
            matrix.mapRect(this)
        }
        this.invalidate()
    }

    override fun draw(canvas: Canvas) {
        // An empty mapped rect, such as one from a zero-size bitmap, skips drawing the layer and
        // its child entirely.
        if (cropRect?.isEmpty == true) {
            return
        }
        view.apply {
            rotation = this@RotatableImageTipsLayer.rotation
            // place the view next to the image edge that ends up at the bottom after rotation
            cropRect?.let { cropRect ->
                when (this@RotatableImageTipsLayer.rotation) {
                    90f -> {
                        translationX =
                            -measuredWidth / 2F + measuredHeight + marginBottom + cropRect.left
                        translationY = (this@RotatableImageTipsLayer.measuredHeight - measuredHeight).toFloat() / 2F
                    }
                    270f -> {
                        translationX =
                            cropRect.right - measuredWidth/2F - measuredHeight - marginBottom
                        translationY = (this@RotatableImageTipsLayer.measuredHeight - measuredHeight).toFloat() / 2F
                    }
                    else -> {
                        // The default angle centres the tip horizontally and puts its bottom
                        // marginBottom above the image's bottom edge.
                        translationX = (this@RotatableImageTipsLayer.measuredWidth - measuredWidth).toFloat() / 2F
                        translationY =
                            cropRect.bottom - marginBottom - measuredHeight
                    }
                }
            }
        }
        super.draw(canvas)
    }

    fun setToastRotation(rotation: Float) {
        if (this.rotation == rotation) {
            return
        }
        this.rotation = rotation
        invalidate()
    }
}
