/*
 * Draws a vertical slider from 0 to 100, made of a grey track, a black fill whose clipping
 * container grows with progress, and a round white thumb positioned by its bottom margin. Touches
 * and setProgress both end in updateProgress, which stores the value, notifies the listener, moves
 * the thumb and resizes the fill. Touch y is mapped against the 156dp track, with 0 at the bottom.
 * The setProgress call in init runs before any setCallback, so no listener hears it.
 */
package com.brarelor.panel.view.doodledraw

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import app.dimen2.PxConverter

class DoodleDrawSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val thumbIV by lazy { View(context) }

    private val backgroundIV by lazy { ImageView(context) }

    private val progressIV by lazy { ImageView(context) }

    private val progressContainer by lazy { FrameLayout(context) }

    /**
     * Fixed at 36, and also the starting value of progress.
     */
    val defaultProgress: Int
        get() = 36

    var progress = defaultProgress
        private set

    private val progressBarHeight by lazy { PxConverter.dpToPx(156) }

    private val thumbSize by lazy { PxConverter.dpToPx(20) }

    // Bottom margin of the thumb at 100% progress
    private val thumbMaxBottomMargin by lazy { progressBarHeight + bottomMargin * 2 - thumbSize }

    private var listener: OnProgressChangeListener? = null

    init {
        addView(
            backgroundIV, LayoutParams(
                PxConverter.dpToPx(10),
                progressBarHeight
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                bottomMargin = DoodleDrawSeekBar.bottomMargin
            })

        progressContainer.apply {
            // The fill image stays full height and bottom-aligned, so only the part inside the
            // container, whose height follows progress, is drawn.
            clipChildren = true
        }
        addView(
            progressContainer, LayoutParams(
                PxConverter.dpToPx(10),
                progressBarHeight
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                bottomMargin = DoodleDrawSeekBar.bottomMargin
            })
        progressContainer.addView(
            progressIV, LayoutParams(
                PxConverter.dpToPx(10),
                progressBarHeight
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            }
        )

        addView(
            thumbIV, LayoutParams(
                thumbSize,
                thumbSize
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            })

        backgroundIV.apply {
            setImageDrawable(ResourceUtil.getDrawable("brarelor_tool_panel_doodle_draw_view_seek_bar_bg.png"))
            setColorFilter(ResourceUtil.getColor("ai_editor_black25"), PorterDuff.Mode.SRC_IN)
        }

        progressIV.apply {
            setImageDrawable(ResourceUtil.getDrawable("brarelor_tool_panel_doodle_draw_view_seek_bar_bg.png"))
            setColorFilter(ResourceUtil.getColor("ai_editor_black"), PorterDuff.Mode.SRC_IN)
        }

        val thumbRadius = (thumbSize / 2).toFloat()
        thumbIV.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = thumbRadius
            setColor(ResourceUtil.getColor("White_Constant"))
            setStroke(
                bottomMargin, ContextCompat.getColor(
                    context,
                    R.color.constant_black10
                )
            )
        }

        setProgress(defaultProgress)
    }

    private fun updateProgress(
        curProgress: Int,
        progressPercent: Float,
        fromUser: Boolean,
    ) {
        // Touch values are already clamped, so only setProgress can pass a value outside 0..100,
        // and such a call changes nothing.
        if (curProgress !in 0..100) {
            return
        }
        progress = curProgress
        // This fires on every accepted call, even when the value is unchanged.
        listener?.onProgressChanged(curProgress, fromUser)
        // Example: a 156dp track, 2dp margin and 20dp thumb give 140dp of travel, so at 50% the
        // thumb's bottom edge sits 70dp up. Touch passes the untruncated fraction here, so the
        // thumb moves smoothly while progress stays an integer.
        val currentThumbHeight = (thumbMaxBottomMargin * progressPercent).toInt()
        val thumbLayoutParams = thumbIV.layoutParams as LayoutParams
        thumbLayoutParams.bottomMargin = currentThumbHeight
        thumbIV.requestLayout()
        // Half the thumb is added so the fill ends near the thumb's centre: at 50% the container
        // is 80dp tall.
        progressContainer.layoutParams.height = currentThumbHeight + (thumbSize / 2)
        progressContainer.requestLayout()
    }

    private fun updateProgressFromTouch(event: MotionEvent) {
        // Inverts y so the value grows upward: y = 0 gives 1, y = 78dp gives 0.5, y = 156dp gives
        // 0.
        var positionY = 1 - event.y / progressBarHeight.toFloat()
        // Snap values close to the ends
        if (positionY > 0.999) {
            positionY = 1f
        } else if (positionY < 0.001) {
            positionY = 0f
        }
        // The snap above also clamps touches beyond either end to 1 or 0. The product is
        // truncated, so 0.507 becomes 50.
        val curProgress = (100 * positionY).toInt()
        updateProgress(curProgress, positionY, true)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                listener?.onStartTrackingTouch()
                updateProgressFromTouch(event)
            }

            MotionEvent.ACTION_MOVE -> {
                updateProgressFromTouch(event)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The release position is applied after onStopTrackingTouch, so one more
                // onProgressChanged follows the stop callback.
                listener?.onStopTrackingTouch()
                updateProgressFromTouch(event)
            }
        }
        // Claiming every event keeps the MOVE and UP events coming after DOWN.
        return true
    }

    fun setCallback(callback: OnProgressChangeListener) {
        listener = callback
    }

    fun setProgress(progress: Int) {
        // Programmatic changes report fromUser = false.
        updateProgress(progress, progress / 100f, false)
    }

    interface OnProgressChangeListener {
        fun onProgressChanged(progress: Int, fromUser: Boolean)

        fun onStartTrackingTouch()

        fun onStopTrackingTouch()
    }

    companion object {
        /**
         * A shared 2dp offset used by the track, the fill, the thumb stroke width and
         * DoodleDrawSeekView's layout.
         */
        val bottomMargin by lazy {
            PxConverter.dpToPx(2)
        }
    }
}
