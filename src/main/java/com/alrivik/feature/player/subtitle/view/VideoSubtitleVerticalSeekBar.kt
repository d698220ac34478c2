/*
 * Turns an AppCompatSeekBar vertical: measurement and size changes pass width and height swapped
 * to the superclass, onDraw rotates the canvas so the horizontal track runs from bottom to top,
 * and touches map the y coordinate to progress. When drawSection is set, thin dividers mark each
 * step, brighter up to the current progress. setProgress re-runs the swapped size handling so the
 * drawn state follows the new progress.
 */
package com.alrivik.feature.player.subtitle.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar

class VideoSubtitleVerticalSeekBar : AppCompatSeekBar {

    /**
     * onDraw overwrites this color for each divider; the value set here is the dimmer of the two.
     */
    private val sectionPaint = Paint().apply {
        color = 0x1AD8D8D8
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    var drawSection = false
    /**
     * Lower bound applied only to touch input; setProgress accepts lower values.
     */
    var minProgress: Int = 0

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    override fun onDraw(canvas: Canvas) {
        // After rotating by -90 degrees, translating by -height brings the drawing back inside the
        // view, so the track's x axis runs along the view's height from bottom to top.
        canvas.rotate(-90f)
        canvas.translate(-height.toFloat(), 0f)
        super.onDraw(canvas)
        // Draw a divider at each step of the track
        if (drawSection) {
            val currentProgress = progress
            val step = max
            // Draws max - 1 evenly spaced dividers; with max 4 and height 200 they sit at 50, 100
            // and 150, and those whose index is at most progress use the brighter color. Each is 3
            // px thick and spans the view's width.
            for (i in 1 until step) {
                val currentX = i * (height.toFloat() / step)
                val color = if (currentProgress >= i) {
                    0x2ED8D8D8
                } else {
                    0x1AD8D8D8
                }
                sectionPaint.color = color
                canvas.drawRect(currentX, 0f, currentX + 3, width.toFloat(), sectionPaint)
            }
        }
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(h, w, oldh, oldw)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent) = if (!isEnabled) false
    else {
        // Keeps ancestors from intercepting the drag.
        parent.requestDisallowInterceptTouchEvent(true)
        when (event.action) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_UP -> {
                // y is inverted so the top gives max: with max 10 and height 200, y 50 gives 10 -
                // 2 = 8, and y 200 gives 0, raised to minProgress.
                progress = (max - (max * event.y / height).toInt()).coerceAtLeast(minProgress)
                onSizeChanged(width, height, 0, 0)
            }

            // Cancel leaves progress at its last value; every event is still consumed while
            // enabled.
            MotionEvent.ACTION_CANCEL -> {}
        }
        true
    }

    @Synchronized
    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        onSizeChanged(width, height, 0, 0)
    }

}
