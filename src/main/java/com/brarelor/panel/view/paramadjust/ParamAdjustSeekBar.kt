/*
 * Draws a custom slider out of plain child views stacked in a FrameLayout and reports value
 * changes to a SeekBarListener. setData reads the value range and picks one-way style (filled from
 * the start) or two-way style (negative minimum, filled outward from a centre dot). After that it
 * switches child visibility in a posted block and applies the current value through setProgress.
 * Touch events and setProgress both go through updateProgress, which stores the value and notifies
 * the listener only when the value changes. It then resizes the fill views and moves the cursor
 * using the current width.
 */
package com.brarelor.panel.view.paramadjust

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.bririlin.kmp_ai_studio.http.data.EffectIntensityData
import com.alrivik.ui.resource.ResourceUtil
import app.dimen2.PxConverter
import app.logging2.AppLogger
import app.logging2.LogLevel

/**
 * 自研实现 SeekBar
 */
@SuppressLint("ViewConstructor")
class ParamAdjustSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * onTouchStart and onTouchEnd get the value at the start and end of a touch. onProgressChanged
     * gets every stored change, with fromUser true for touch and false for setProgress.
     */
    interface SeekBarListener {
        fun onTouchStart(progress: Float);
        fun onTouchEnd(progress: Float);
        fun onProgressChanged(progress: Float, fromUser: Boolean)
    }

    companion object Dimens {
        // Java callers reach this companion as ParamAdjustSeekBar.Companion.
        @JvmField
        val Companion: Dimens = this

        /**
         * Pixel sizes are resolved once, on first use, and shared by every instance through the
         * companion.
         */
        private val trackHeight: Int by lazy { PxConverter.toPixels(12) }
        private val cornerRadius: Int by lazy { PxConverter.toPixels(6) }
        private val cursorSize: Int by lazy { PxConverter.toPixels(16) }
        private val cursorStrokeWidth: Int by lazy { PxConverter.toPixels(8) }
        private val midPointSize: Int by lazy { PxConverter.toPixels(6) }
        private val midPointRadius: Int by lazy { PxConverter.toPixels(3) }
        private val sideProgressWidth: Int by lazy { PxConverter.toPixels(6) }
    }

    enum class Style {
        ONE_WAY, TWO_WAY
    }

    /**
     * Holds 0..1 in one-way style and -1..1 in two-way style when set by touch; it starts at 0.
     */
    private var progress = 0f
    private var callback: SeekBarListener? = null
    private var style: Style = Style.ONE_WAY

    private var minValue = 0f
    private var maxValue = 1f

    private val backgroundView by lazy {
        View(context)
    }
    private val progressView by lazy {
        View(context)
    }
    // 正向 progress
    private val positiveProgressView by lazy {
        View(context)
    }
    // 负向 progress
    private val negativeProgressView by lazy {
        View(context)
    }
    private val cursorView by lazy {
        View(context)
    }
    private val midPointView by lazy {
        View(context)
    }
    private val colorBlack10: Int by lazy { Color.argb(26, 0, 0, 0) }
    private val colorBlack: Int by lazy { Color.BLACK }
    private val colorWhite: Int by lazy { Color.WHITE }

    /**
     * Children are added back to front, so the centre dot and the raised cursor are drawn over the
     * fills; only the track shows until setData picks a style.
     */
    init {
        addView(backgroundView, LayoutParams(LayoutParams.MATCH_PARENT, trackHeight).apply {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
        })
        progressView.visibility = GONE
        addView(progressView, LayoutParams(LayoutParams.WRAP_CONTENT, trackHeight).apply {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
        })
        positiveProgressView.visibility = GONE
        addView(positiveProgressView, LayoutParams(LayoutParams.WRAP_CONTENT, trackHeight).apply {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
        })
        negativeProgressView.visibility = GONE
        // Anchored at the end so that, with the right margin of half the width set in setData,
        // this fill grows leftward from the centre.
        addView(negativeProgressView, LayoutParams(LayoutParams.WRAP_CONTENT, trackHeight).apply {
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
        })
        midPointView.visibility = GONE
        addView(midPointView, LayoutParams(midPointSize, midPointSize).apply {
            gravity = Gravity.CENTER
        })
        cursorView.visibility = INVISIBLE
        cursorView.elevation = PxConverter.toPixels(2).toFloat()
        addView(cursorView, LayoutParams(cursorSize, cursorSize).apply {
            gravity = Gravity.CENTER
        })
        applyBackgrounds()
    }

    /**
     * Out-of-range values return early with nothing moved. An equal value skips the callback but
     * still repositions the views, which setData relies on to lay out the initial value.
     */
    private fun updateProgress(progress: Float, fromUser: Boolean) {
        if (progress < minValue || progress > maxValue) {
            return
        }
        if (progress != this.progress) {
            this.progress = progress
            "ParamAdjustSeekBar".also {
                AppLogger.log(LogLevel.DEBUG, it, "onProgressChanged: $progress")
                callback?.onProgressChanged(progress, fromUser)
            }
        }
        if (style == Style.ONE_WAY) {
            // Example: with width 300 px, cursor 48 px and progress 0.5, the cursor sits at 126
            // px, and at progress 1 its right edge meets the track end. The fill is 150 px minus
            // one dp.
            val cursorPositionX = progress * (width - cursorSize)
            cursorView.x = cursorPositionX
            val paramAdjustSeekBarProgressWidth = progress * width - PxConverter.toPixels(1)
            progressView.layoutParams.width = paramAdjustSeekBarProgressWidth.toInt()
            progressView.requestLayout()
        } else {
            // Cursor travel is split around the centre: progress -1 puts it at 0, progress 0 at
            // maxSize / 2, and progress 1 at maxSize.
            val maxSize = width - cursorSize
            if (progress == 0f) {
                cursorView.x = maxSize / 2f
                positiveProgressView.layoutParams.width = sideProgressWidth
                positiveProgressView.requestLayout()
                negativeProgressView.layoutParams.width = sideProgressWidth
                negativeProgressView.requestLayout()
            } else if (progress < 0f) {
                cursorView.x = maxSize / 2f * (1 + progress)
                positiveProgressView.layoutParams.width = sideProgressWidth
                positiveProgressView.requestLayout()
                // Example: with width 300 px, a stub of 18 px and progress -0.5, the width is 18 -
                // 1 dp + (150 - 18) * 0.5, that is 84 px minus one dp, growing left from the
                // centre.
                negativeProgressView.layoutParams.width = sideProgressWidth - PxConverter.toPixels(1) +
                        ((width / 2 - sideProgressWidth) * -progress).toInt()
                negativeProgressView.requestLayout()
            } else {
                cursorView.x = maxSize / 2f + maxSize / 2f * progress
                positiveProgressView.layoutParams.width = sideProgressWidth - PxConverter.toPixels(1) +
                        ((width / 2 - sideProgressWidth) * progress).toInt()
                positiveProgressView.requestLayout()
                negativeProgressView.layoutParams.width = sideProgressWidth
                negativeProgressView.requestLayout()
            }
        }
    }

    private fun handleTouch(event: MotionEvent) {
        // Maps the touch x to a fraction of the width. Positions within 0.1 percent of either end,
        // including drags past the ends, snap to exactly 0 or 1.
        var progress = event.x / width
        if (progress > 0.999) {
            progress = 1f
        } else if (progress < 0.001) {
            progress = 0f
        }
        if (style == Style.ONE_WAY) {
            updateProgress(progress, true)
        } else {
            // Two-way style maps the fraction onto -1..1. A touch at a quarter of the width gives
            // (0.25 - 0.5) * 2 = -0.5, and exactly half gives 0.
            if (progress < 0.5f) {
                updateProgress((progress - 0.5f) * 2, true)
            } else if (progress > 0.5f) {
                updateProgress((progress - 0.5f) * 2, true)
            } else {
                updateProgress(0f, true)
            }
        }
    }

    /**
     * Builds each child's drawable from the dimens and colours. The two-way fills pass zero radius
     * for two of the four corner arguments, in mirrored positions.
     */
    fun applyBackgrounds() {
        backgroundView.background =
            ResourceUtil.createRoundedDrawable(
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                colorBlack10
            )
        progressView.background =
            ResourceUtil.createRoundedDrawable(
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                colorBlack
            )
        positiveProgressView.background =
            ResourceUtil.createRoundedDrawable(
                0,
                cornerRadius,
                cornerRadius,
                0,
                colorBlack
            )
        negativeProgressView.background =
            ResourceUtil.createRoundedDrawable(
                cornerRadius,
                0,
                0,
                cornerRadius,
                colorBlack
            )
        midPointView.background =
            ResourceUtil.createRoundedDrawable(
                midPointRadius,
                midPointRadius,
                midPointRadius,
                midPointRadius,
                colorWhite
            )
        cursorView.background =
            ResourceUtil.createStrokedDrawable(
                colorBlack10,
                PxConverter.toPixels(1),
                colorWhite,
                cursorStrokeWidth
            )
    }

    fun getProgress(): Float {
        return this.progress
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event is consumed with no effect. Every event returns true, so this view keeps
        // receiving the rest of the gesture.
        event ?: return true
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Stops parents such as a scrolling list from taking the drag; this is released
                // again on ACTION_UP. onTouchStart gets the value from before this touch is
                // applied.
                requestDisallowInterceptTouchEvent(true)
                callback?.onTouchStart(progress)
                handleTouch(event)
            }

            MotionEvent.ACTION_MOVE -> {
                handleTouch(event)
            }

            MotionEvent.ACTION_UP -> {
                // The final position is applied first, so onTouchEnd reports the value at release.
                handleTouch(event)
                callback?.onTouchEnd(progress)
                requestDisallowInterceptTouchEvent(false)
            }
        }
        return true
    }

    fun setCallback(callback: SeekBarListener) {
        this.callback = callback
    }

    fun setData(effectIntensity: EffectIntensityData) {
        minValue = effectIntensity.minValue
        maxValue = effectIntensity.maxValue
        style = if (minValue < 0) Style.TWO_WAY else Style.ONE_WAY
        // The posted block runs later on the UI thread. Width is read there rather than now,
        // because it is 0 until the view has been laid out.
        post {
            if (style == Style.ONE_WAY) {
                midPointView.visibility = GONE
                cursorView.visibility = VISIBLE
                positiveProgressView.visibility = GONE
                negativeProgressView.visibility = GONE
                progressView.visibility = VISIBLE
            } else {
                midPointView.visibility = VISIBLE
                cursorView.visibility = VISIBLE
                positiveProgressView.visibility = VISIBLE
                negativeProgressView.visibility = VISIBLE
                progressView.visibility = GONE
                if (style == Style.TWO_WAY) {
                    // Both fills get half the width plus the matching margin, so each is pinned to
                    // the centre. updateProgress then changes only their widths.
                    val targetWidth = width / 2
                    (positiveProgressView.layoutParams as LayoutParams).apply {
                        width = targetWidth
                        leftMargin = targetWidth
                    }
                    (negativeProgressView.layoutParams as LayoutParams).apply {
                        width = targetWidth
                        rightMargin = targetWidth
                    }
                }
            }

            setProgress(effectIntensity.currentValue)
        }
    }

    fun setProgress(progress: Float) {
        updateProgress(progress, false)
    }
}
