/*
 * Draws a vertical zoom lever near the right edge: a column of dots, a rounded handle placed by
 * the current zoom, and min/max labels. It also turns touches on that column into new zoom values.
 * Callers push values through updateZoomValues, which triggers a redraw, and nothing is drawn
 * until all three values are set. Dot positions are cached in float arrays, built on a draw and
 * rebuilt after a size change. The handle rectangle computed in onDraw is what onTouchEvent later
 * tests to decide whether a press starts a drag, and each accepted touch stores the new zoom,
 * reports it to onAdjustZoomListener and redraws.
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
import kotlin.jvm.JvmOverloads

class CameraZoomLeverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * All three stay null until updateZoomValues runs; until then onDraw returns early, and
     * onTouchEvent yields 0f while min or max is null.
     */
    private var currentZoom: Float? = null
    private var maxZoom: Float? = null
    private var minZoom: Float? = null

    /**
     * Set on ACTION_DOWN when the press lands inside the handle; it decides whether MOVE and UP
     * events change the zoom.
     */
    private var dragging: Boolean = false

    /**
     * Receives each new zoom value, with true only when it came from ACTION_UP.
     */
    var onAdjustZoomListener: ((Float, Boolean) -> Unit)? = null

    private val mPointHighPaint by lazy {
        Paint()
    }
    private val mPointSubPaint by lazy {
        Paint()
    }
    private val mPointNormalPaint by lazy {
        Paint()
    }
    private val mTextPaint by lazy {
        Paint()
    }
    private val mLevelPaint by lazy {
        Paint()
    }

    /**
     * Flat x,y pairs for five large dots, four medium dots and thirty-one faint dots, drawn faint
     * first and large last so larger dots paint on top.
     */
    private val highPointCoords = FloatArray(10)
    private val subPointCoords = FloatArray(8)
    private val normalPointCoords = FloatArray(62)
    /**
     * Cleared by onSizeChanged so the next onDraw recomputes positions from the new width and
     * height.
     */
    private var pointsInitialized = false

    private val mLevelRect by lazy {
        RectF()
    }


    init {
        mPointHighPaint.apply {
            style = Paint.Style.FILL
            color = Color.WHITE
        }
        mPointSubPaint.apply {
            style = Paint.Style.FILL
            color = Color.WHITE
        }
        mPointNormalPaint.apply {
            style = Paint.Style.FILL
            color = Color.WHITE.withAlpha(0.3f)
        }
        mTextPaint.apply {
            style = Paint.Style.FILL
            color = Color.WHITE
            textSize = dpToPx(11, context)
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
        }
        mLevelPaint.apply {
            style = Paint.Style.FILL
        }
    }

    /**
     * 更新焦段的数值
     */
    fun updateZoomValues(current: Float, max: Float, min: Float) {
        // Values are stored as given, and invalidate schedules a redraw with the handle at its new
        // position.
        currentZoom = current
        maxZoom = max
        minZoom = min
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val current = currentZoom
        val max = maxZoom
        val min = minZoom
        if (current == null || max == null || min == null) {
            return
        }

        // The lever column sits 25dp left of the right edge and is centered vertically;
        // onTouchEvent computes the same anchor so drawing and hit testing line up.
        val startCenterX = width - dpToPx(25, context)
        val startCenterY = height / 2f

        // Coordinates are computed at the first draw that has zoom values, and again after a size change.
        if (!pointsInitialized) {
            pointsInitialized = true
            // Large dots sit at 0, 30, 60 and 90dp below the center, plus one 90dp above it.
            for (i in 0..3) {
                highPointCoords[i * 2] = startCenterX
                highPointCoords[i * 2 + 1] = startCenterY + i * dpToPx(30, context)
            }
            highPointCoords[8] = startCenterX
            highPointCoords[9] = startCenterY - dpToPx(90, context)
            // Medium dots sit at 18, 36, 54 and 72dp above the center.
            for (i in 0..3) {
                subPointCoords[i * 2] = startCenterX
                subPointCoords[i * 2 + 1] = startCenterY - (i + 1) * dpToPx(18, context)
            }
            // Faint dots run every 6dp above the center; the next loop rewrites entry 15 back to
            // the center and fills 6 to 84dp below, and the last pair also sits at the center.
            for (i in 0..15) {
                normalPointCoords[i * 2] = startCenterX
                normalPointCoords[i * 2 + 1] = startCenterY - i * dpToPx(6, context)
            }
            for (i in 15..29) {
                normalPointCoords[i * 2] = startCenterX
                normalPointCoords[i * 2 + 1] = startCenterY + (i - 15) * dpToPx(6, context)
            }
            normalPointCoords[60] = startCenterX
            normalPointCoords[61] = startCenterY
        }

        normalPointCoords.indices.step(2).forEach { index ->
            canvas.drawCircle(
                normalPointCoords[index],
                normalPointCoords[index + 1],
                dpToPx(1, context),
                mPointNormalPaint
            )
        }

        subPointCoords.indices.step(2).forEach { index ->
            canvas.drawCircle(
                subPointCoords[index],
                subPointCoords[index + 1],
                dpToPx(1, context),
                mPointSubPaint
            )
        }

        highPointCoords.indices.step(2).forEach { index ->
            canvas.drawCircle(
                highPointCoords[index],
                highPointCoords[index + 1],
                dpToPx(2, context),
                mPointHighPaint
            )
        }

        // Uses (max - min) * 0.5f as a split value: above it the handle rises through 90dp across
        // split..max, otherwise it sits between center and 90dp below across min..split. With min
        // 1 and max 5 the split is 2, so zoom 3 gives center minus 30dp and zoom 1.5 gives center
        // plus 45dp.
        val circleY = if (current < min || current > (max - min) * 0.5f) {
            startCenterY - dpToPx(90, context) * (current - (max - min) * 0.5f) / (max - (max - min) * 0.5f)
        } else {
            startCenterY + dpToPx(90, context) - dpToPx(
                90,
                context
            ) * (current - min) / ((max - min) * 0.5f - min)
        }
        // A 24dp square around the computed y; besides being drawn, it is the area that starts a
        // drag in onTouchEvent.
        mLevelRect.set(
            startCenterX - dpToPx(12, context),
            circleY - dpToPx(12, context),
            startCenterX + dpToPx(12, context),
            circleY + dpToPx(12, context)
        )
        // Style is reset to FILL each frame because the outline pass below leaves this paint in
        // STROKE with a 2dp width.
        mLevelPaint.apply {
            style = Paint.Style.FILL
            color = Color.WHITE.withAlpha(0.6f)
        }
        canvas.drawRoundRect(
            mLevelRect,
            dpToPx(8, context),
            dpToPx(8, context),
            mLevelPaint
        )
        mLevelPaint.apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = dpToPx(2, context)
        }
        canvas.drawRoundRect(
            mLevelRect,
            dpToPx(8, context),
            dpToPx(8, context),
            mLevelPaint
        )

        val currentValue = currentZoom
        val maxValue = maxZoom
        val minValue = minZoom
        if (currentValue != null && maxValue != null && minValue != null) {
            // The min label, 108dp below center, shows only once the zoom is at least 0.1 above
            // min; the max label, 100dp above center, shows only while the zoom is at least 0.3
            // below max.
            if (currentValue >= minValue + 0.1f) {
                val minText = "%.1f".format(minValue) + "×"
                canvas.drawText(
                    minText,
                    startCenterX,
                    startCenterY + dpToPx(108, context),
                    mTextPaint
                )
            }
            if (currentValue <= maxValue - 0.3f) {
                val maxText = "%.1f".format(maxValue) + "×"
                canvas.drawText(
                    maxText,
                    startCenterX,
                    startCenterY - dpToPx(100, context),
                    mTextPaint
                )
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Forces the dot coordinates to be rebuilt on the next draw.
        pointsInitialized = false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return false
        val startCenterX = width - dpToPx(25, context)
        val startCenterY = height / 2f
        // Because screen y grows downward, topY is 90dp below the center and bottomY 90dp above
        // it.
        val topY = startCenterY + dpToPx(90, context)
        val bottomY = startCenterY - dpToPx(90, context)
        val x = event.x
        val y = event.y
        // Events inside a 30dp-wide, 180dp-tall band around the lever are consumed here; all
        // others go to the default View handling.
        if (x in startCenterX - dpToPx(15, context)..startCenterX + dpToPx(15, context) &&
            y in bottomY..topY
        ) {
            var needInvalid = false
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // mLevelRect holds the handle from the last draw, so only a press on the drawn
                    // handle starts a drag.
                    dragging = mLevelRect.contains(x, y)
                }
                MotionEvent.ACTION_MOVE -> {
                    needInvalid = dragging
                }
                MotionEvent.ACTION_UP -> {
                    // A quick single-finger tap jumps to the tapped position; a drag always applies
                    val upOneFinger = event.pointerCount == 1
                    val upInShortTime =
                        event.eventTime - event.downTime < ViewConfiguration.getLongPressTimeout()
                    // A tap counts only with one pointer, released before the long-press timeout,
                    // and not started on the handle; otherwise UP applies only when a drag was in
                    // progress.
                    needInvalid = upOneFinger && upInShortTime && !dragging
                    if (!needInvalid) {
                        needInvalid = dragging
                    }
                }
            }
            if (needInvalid) {
                val max = maxZoom
                val min = minZoom
                // Lower half maps to min..midpoint, upper half maps to midpoint..max
                val newZoom = if (max == null || min == null) {
                    0f
                } else {
                    // Inverse of the draw mapping: with min 1 and max 5, y at topY gives 1, the
                    // center gives 2, and bottomY gives 5.
                    if (startCenterY <= y && y <= topY) {
                        min + ((max - min) * 0.5f - min) * (1 - (y - startCenterY) / (topY - startCenterY))
                    } else if (bottomY <= y && y <= startCenterY) {
                        max - (max - (max - min) * 0.5f) * (y - bottomY) / (startCenterY - bottomY)
                    } else {
                        0f
                    }
                }
                currentZoom = newZoom
                // The flag lets listeners tell the final value on release from intermediate values
                // during a drag.
                onAdjustZoomListener?.invoke(newZoom, event.action == MotionEvent.ACTION_UP)
                invalidate()
            }
            return true
        }

        return super.onTouchEvent(event)
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
