/*
 * Draws a ring-shaped progress indicator: a full circle in pbBgColor, then an arc in progressColor
 * from 12 o'clock, sized by progress/maxProgress. XML attributes read once in init can set stroke
 * width, max, progress and colors.
 */
package com.alrivik.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil

class CircularProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    private val paint: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
    }

    private var strokeWidth: Float = ResourceUtil.dpToPx(4f).toFloat()

    var pbBgColor: Int = Color.GRAY

    var progressColor: Int = Color.WHITE

    var maxProgress: Int = 100

    // Stored value behind [progress]; the XML attribute is written here without clamping
    private var progressValue: Int = 60

    var progress: Int
        get() = progressValue
        set(value) {
            // Clamps against maxProgress as it is at call time, so lowering maxProgress later
            // leaves the stored value above the new maximum.
            progressValue = value.coerceIn(0, maxProgress)
            invalidate()
        }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar)
        strokeWidth = a.getDimension(R.styleable.CircularProgressBar_cpb_strokeWidth, strokeWidth)
        maxProgress = a.getInt(R.styleable.CircularProgressBar_cpb_maxProgress, maxProgress)
        progressValue = a.getInt(R.styleable.CircularProgressBar_cpb_progress, progressValue)
        pbBgColor = a.getColor(R.styleable.CircularProgressBar_cpb_backgroundColor, pbBgColor)
        progressColor = a.getColor(R.styleable.CircularProgressBar_cpb_progressColor, progressColor)
        a.recycle()
        // Runs after the attributes are read, so a stroke width from XML reaches the paint.
        paint.strokeWidth = strokeWidth
    }

    fun setStrokeWidth(width: Float) {
        strokeWidth = width
        paint.strokeWidth = width
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerX = (width / 2.0f)
        val centerY = (height / 2.0f)
        // Inset by half the stroke so the stroke stays inside the view, e.g. 100x80 with 4px
        // stroke gives center (50,40) and radius 38.
        val radius = centerX.coerceAtMost(centerY) - strokeWidth / 2
        paint.color = pbBgColor
        canvas.drawCircle(centerX, centerY, radius, paint)
        // E.g. progress 25 of 100 gives 90 degrees; drawArc sweeps clockwise from -90, which is 12
        // o'clock.
        val sweepAngle = (progress / maxProgress.toFloat()) * 360
        paint.color = progressColor
        canvas.drawArc(
            centerX - radius,
            centerY - radius,
            centerX + radius,
            centerY + radius,
            -90f,
            sweepAngle,
            false,
            paint
        )
    }
}
