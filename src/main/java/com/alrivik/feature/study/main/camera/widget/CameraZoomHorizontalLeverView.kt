/*
 * Handles touches on a horizontal zoom strip. Each event recomputes the strip: 180 dp wide and 30
 * dp tall, centered horizontally, with its center 100 dp above the bottom edge. The view consumes
 * events inside the strip and passes all others to View.onTouchEvent. A qualifying move or tap
 * calls onAdjustZoomListener with 0 and redraws.
 */
package com.alrivik.feature.study.main.camera.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.alrivik.feature.study.main.camera.base.dpToPx
import com.alrivik.feature.study.main.camera.base.withAlpha

class CameraZoomHorizontalLeverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var onAdjustZoomListener: ((zoom: Float) -> Unit)? = null
    /**
     * This is set on each ACTION_DOWN inside the strip and keeps its value until the next one;
     * ACTION_UP does not clear it.
     */
    private var dragging = false
    private val pointHighPaintLazy by lazy { Paint() }
    private val pointSubPaintLazy by lazy { Paint() }
    private val pointNormalPaintLazy by lazy { Paint() }
    private val textPaintLazy by lazy { Paint() }
    private val levelPaintLazy by lazy { Paint() }
    private val levelRectLazy by lazy { RectF() }

    init {
        pointHighPaintLazy.style = Paint.Style.FILL
        pointHighPaintLazy.color = Color.WHITE
        pointSubPaintLazy.style = Paint.Style.FILL
        pointSubPaintLazy.color = Color.WHITE
        pointNormalPaintLazy.style = Paint.Style.FILL
        pointNormalPaintLazy.color = Color.WHITE.withAlpha(0.3F)
        textPaintLazy.style = Paint.Style.FILL
        textPaintLazy.color = Color.WHITE
        textPaintLazy.textSize = 11.dpToPx(context)
        textPaintLazy.typeface = Typeface.DEFAULT_BOLD
        textPaintLazy.textAlign = Paint.Align.CENTER
        levelPaintLazy.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        val centerX: Float = width / 2F
        val centerY: Float = height - 100.dpToPx(context)
        val left = centerX - 90.dpToPx(context)
        val right = centerX + 90.dpToPx(context)
        val top = centerY - 15.dpToPx(context)
        val bottom = centerY + 15.dpToPx(context)
        levelRectLazy.set(left, top, right, bottom)
        val x = event.x
        val y = event.y
        if (y >= top && y <= bottom && x >= left && x <= right) {
            val shouldChange: Boolean = when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // The bounds test above includes all four edges, but RectF.contains excludes
                    // the right and bottom edges, so a press exactly on those edges leaves
                    // dragging false.
                    dragging = levelRectLazy.contains(x, y)
                    false
                }
                MotionEvent.ACTION_MOVE -> {
                    // Moves report only after a press that set dragging.
                    dragging
                }
                MotionEvent.ACTION_UP -> {
                    // A tap counts only with one pointer, a release before the long-press timeout,
                    // and dragging false.
                    event.pointerCount == 1
                            && event.eventTime - event.downTime < ViewConfiguration.getLongPressTimeout()
                            && !dragging
                }
                else -> {
                    false
                }
            }
            if (shouldChange) {
                onAdjustZoomListener?.invoke(0F)
                invalidate()
            }
            // Every event inside the strip returns true, even when nothing changes, so the view
            // keeps receiving the rest of the gesture.
            return true
        }
        return super.onTouchEvent(event)
    }

}
