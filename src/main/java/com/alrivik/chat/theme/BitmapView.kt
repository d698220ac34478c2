/*
 * Draws a horizontally center-cropped slice of a bitmap, stretched across the view's full width.
 * onLayout records the view bounds and the vertical section to draw, and both updateBitmap and
 * onLayout recompute the crop. onDraw then maps that section from view coordinates into bitmap
 * rows. Nothing is drawn before the first layout or while no bitmap is set.
 */
package com.alrivik.chat.theme

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

class BitmapView(context: Context) : View(context) {

    var bitmap: Bitmap? = null

    private var cropRect = Rect()
    private var viewBounds = Rect()
    private var sectionOffsets = emptyList<Int>()

    private val destRect = Rect()
    private val sourceRect = Rect()

    private val paint: Paint by lazy(AntiAliasPaintFactory())

    fun updateBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        updateCropRect(viewBounds, bitmap)
        invalidate()
    }

    // Crops the bitmap horizontally around its center so that, at full height, it matches the bounds' aspect ratio.
    private fun updateCropRect(bounds: Rect, bitmap: Bitmap?) {
        if (bounds.isEmpty || bitmap == null || bitmap.isRecycled) {
            cropRect.setEmpty()
            return
        }
        // Example: a 1080x1920 view over a 2000x2000 bitmap gives widthScale = 1080*2000/1920 =
        // 1125, so the crop is columns 437..1562. A bitmap only 1000 wide is capped to its full
        // width, 0..1000.
        val widthScale = bounds.width() * (bitmap.height.toFloat() / bounds.height())
        val requireWidth = widthScale.coerceAtMost(bitmap.width.toFloat())
        val left = ((bitmap.width - requireWidth) / 2).coerceAtLeast(0f)
        val right = (left + requireWidth).coerceAtMost(bitmap.width.toFloat())
        cropRect.set(left.toInt(), 0, right.toInt(), bitmap.height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = this.bitmap ?: return
        // -1 marks a missing section offset.
        val startY = if (0 < sectionOffsets.size) sectionOffsets[0] else -1
        val endY = if (1 < sectionOffsets.size) sectionOffsets[1] else -1
        if (startY == -1 || endY == -1) {
            return
        }
        // Converts view y to bitmap y. With startY 0 and endY 1920 on a 1920-tall view, a
        // 2000-tall bitmap gives source rows 0..2000.
        val scale = bitmap.height.toFloat() / viewBounds.height()
        destRect.set(viewBounds.left, 0, viewBounds.right, (endY - startY))
        sourceRect.set(cropRect.left, (startY * scale).toInt(), cropRect.right, (endY * scale).toInt())
        canvas.drawBitmap(bitmap, sourceRect, destRect, paint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val width = measuredWidth
        val height = measuredHeight
        destRect.set(0, 0, width, height)
        sectionOffsets = listOf(0, destRect.height())
        // Copied because onDraw overwrites destRect on every draw.
        viewBounds = Rect(destRect)
        updateCropRect(viewBounds, bitmap)
    }

    companion object {
        const val INVALID_INDEX = 0
    }
}
