/*
 * Wraps a DoodleDrawSeekBar in a 30x180dp rounded panel with a brush icon at its foot. Every
 * public method forwards to that bar, which holds the progress, the default and the listener.
 */
package com.brarelor.panel.view.doodledraw

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.alrivik.ui.resource.ResourceUtil
import app.dimen2.PxConverter

class DoodleDrawSeekView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val container by lazy { FrameLayout(context) }

    private val startIconIV by lazy { ImageView(context) }

    private val seekBar by lazy { DoodleDrawSeekBar(context) }

    init {
        val iconSize = PxConverter.dpToPx(16)
        container.addView(
            startIconIV,
            LayoutParams(
                iconSize,
                iconSize
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                // The 16dp icon spans from 4dp to 20dp above the panel's bottom edge.
                bottomMargin = PxConverter.dpToPx(4)
            }
        )

        container.addView(seekBar, LayoutParams(PxConverter.dpToPx(30), PxConverter.dpToPx(160)).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            // Subtracting the bar's own 2dp margin makes its track begin exactly 20dp up, directly
            // above the icon.
            bottomMargin = PxConverter.dpToPx(20) - DoodleDrawSeekBar.bottomMargin
        })

        addView(container, LayoutParams(PxConverter.dpToPx(30), PxConverter.dpToPx(180)))

        container.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // GradientDrawable clamps a 20dp radius to half of the 30dp width, which rounds the
            // ends into a pill.
            cornerRadius = ResourceUtil.convertDpToPixel(20).toFloat()
            setColor(ResourceUtil.getColor("ai_editor_panel"))

            setStroke(PxConverter.dpToPx(1), ResourceUtil.getColor("Line"))
        }

        startIconIV.apply {
            setImageDrawable(ResourceUtil.getDrawable("brarelor_tool_panel_doodle_draw_view_seek_bar_brush.png"))
            setColorFilter(ResourceUtil.getColor("ai_editor_black25"), PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Returns the bar's fixed value of 36.
     */
    fun getDefaultProgress(): Int {
        return seekBar.defaultProgress
    }

    fun getProgress(): Int {
        return seekBar.progress
    }

    fun setCallback(callback: DoodleDrawSeekBar.OnProgressChangeListener) {
        seekBar.setCallback(callback)
    }

    /**
     * The bar ignores values outside 0..100.
     */
    fun setProgress(progress: Int) {
        seekBar.setProgress(progress)
    }
}
