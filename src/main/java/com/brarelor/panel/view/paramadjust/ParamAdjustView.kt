/*
 * Lays out one labelled slider row: a bold title on the left, the value as a whole percentage on
 * the right, and a ParamAdjustSeekBar between them. setData fills all three from an
 * EffectIntensityData and keeps that data in intensity. The seek bar's events go to a
 * ParamAdjustSeekBarListener built with this view, and the listener passed to setCallback is kept
 * in callback.
 */
package com.brarelor.panel.view.paramadjust

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bririlin.kmp_ai_studio.http.data.EffectIntensityData
import app.dimen2.PxConverter

class ParamAdjustView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface IntensityListener {
        fun onIntensityChanged(effectIntensity: EffectIntensityData, fromUser: Boolean)
    }

    companion object {
        const val DEFAULT_VALUE = 0

        private val sideMargin: Int by lazy { PxConverter.toPixels(12) }
        private val seekBarMargin: Int by lazy { PxConverter.toPixels(56) }
        private val viewHeight: Int by lazy { PxConverter.toPixels(32) }
    }

    @JvmField internal var intensity: EffectIntensityData? = null

    private val titleTextView by lazy { TextView(context) }
    private val valueTextView by lazy { TextView(context) }
    private val seekBar by lazy { ParamAdjustSeekBar(context) }
    private val colorBlack: Int by lazy { Color.BLACK }

    @JvmField internal var callback: IntensityListener? = null

    init {
        // titleTextView
        titleTextView.apply {
            textSize = 12f
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                leftMargin = sideMargin
            }
            addView(this)
        }
        // valueTextView
        valueTextView.apply {
            textSize = 12f
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                rightMargin = sideMargin
            }
            addView(this)
        }
        // The 56 dp side margins leave room for the title and value text, which sit 12 dp from the
        // edges.
        seekBar.apply {
            setCallback(ParamAdjustSeekBarListener(this@ParamAdjustView))
            this@ParamAdjustView.addView(this, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                viewHeight
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = seekBarMargin
                rightMargin = seekBarMargin
            })
        }
        titleTextView.setTextColor(colorBlack)
        valueTextView.setTextColor(colorBlack)
        // Applies the seek bar drawables again, after the seek bar's own init has already set them
        // once.
        seekBar.applyBackgrounds()
    }

    /**
     * Shows progress as a truncated percentage: 0.456 becomes 45 and -0.5 becomes -50.
     */
    @JvmName("updateValue") internal fun updateValue(progress: Float) {
        valueTextView.text = (progress * 100).toInt().toString()
    }

    /**
     * Replaces the size in the layout params assigned by the parent with full width and the fixed
     * row height.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        layoutParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = viewHeight
        }
    }

    fun setCallback(callback: IntensityListener) {
        this.callback = callback
    }

    fun setData(effectIntensity: EffectIntensityData) {
        intensity = effectIntensity
        titleTextView.text = effectIntensity.title
        // Uses the same percentage format as updateValue, so currentValue 0.7 shows 70. The seek
        // bar positions its cursor later, in its posted block.
        val progress = effectIntensity.currentValue * 100
        valueTextView.text = progress.toInt().toString()
        seekBar.setData(effectIntensity)
    }
}
