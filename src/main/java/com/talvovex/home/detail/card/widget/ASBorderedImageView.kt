/*
 * Draws a white circular ring 1dp wide over the image, centred in the view and sized by its
 * height, but only once a drawable is set.
 */
package com.talvovex.home.detail.card.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.alrivik.ui.resource.ResourceUtil

class ASBorderedImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
    private val borderPaint = Paint().apply {
        color = Color.WHITE
        strokeWidth = ResourceUtil.dpToPx(1f).toFloat()
        style = Paint.Style.STROKE
    }
    private val bounds = RectF()
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (drawable == null) return
        bounds[0f, 0f, width.toFloat()] = height.toFloat()
        // The radius is half the height less half the stroke, so the stroke stays inside the view:
        // a 48px-high view at 3px per dp gets 24 − 1.5 = 22.5.
        canvas.drawCircle(
            width/2f, height/2f, height/2f-ResourceUtil.dpToPx(1f)/2f, borderPaint
        )
    }
}
