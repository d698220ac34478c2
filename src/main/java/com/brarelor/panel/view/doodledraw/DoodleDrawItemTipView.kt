/*
 * Shows one hint row: a 16dp icon with a bold 14sp white label beside it, both vertically centred
 * in a FrameLayout. The init block builds both children once, and setIcon and setTip later only
 * swap the drawable and the text.
 */
package com.brarelor.panel.view.doodledraw

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import app.dimen2.PxConverter

class DoodleDrawItemTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val iconIV by lazy { ImageView(context) }

    private val tipTV by lazy { TextView(context) }

    init {
        val iconSize = PxConverter.dpToPx(16)
        addView(iconIV, LayoutParams(iconSize, iconSize).apply {
            gravity = Gravity.CENTER_VERTICAL
        })

        tipTV.apply {
            textSize = 14f
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER_VERTICAL
        }
        addView(tipTV, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
            // FrameLayout stacks its children instead of lining them up, so the 22dp left margin
            // is what moves the label past the 16dp icon, leaving a 6dp gap.
            leftMargin = PxConverter.dpToPx(22)
        })
        tipTV.apply {
            setTextColor(ResourceUtil.getColor("White_Constant"))
            // A 2dp blur with zero x and y offset spreads the shadow evenly around the white text.
            setShadowLayer(
                ResourceUtil.convertDpToPixel(2).toFloat(),
                0f,
                0f,
                ContextCompat.getColor(context, R.color.constant_black50)
            )
        }
    }

    fun setIcon(iconName: String) {
        iconIV.setImageDrawable(ResourceUtil.getDrawable(iconName))
    }

    fun setTip(tip: String) {
        tipTV.setText(tip)
    }
}
