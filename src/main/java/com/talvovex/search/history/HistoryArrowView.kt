/*
 * Draws the expand/collapse arrow for the history list: a 16dp tinted arrow icon centred in a 32dp
 * rounded frame with a coloured background and 4dp margins on each side. The size, background and
 * icon are fixed once in the constructor. rotateArrow only turns the icon, so callers flip it by
 * state instead of rebuilding the view.
 */
package com.talvovex.search.history

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.bririlin.browser.R
import com.alrivik.feature.mellazo2.tools.func.createRoundedRectDrawable
import com.alrivik.feature.mellazo2.tools.func.tintDrawable
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import com.alrivik.ui.resource.ResourceUtil

class HistoryArrowView(context: Context) : AbsArrowView(context) {

    private val arrowIcon = ImageView(context)

    init {
        val imgParams =
            FrameLayout.LayoutParams(DimenUtil.dpInt(16), DimenUtil.dpInt(16)).apply {
                gravity = Gravity.CENTER
            }
        arrowIcon.setLayoutParams(imgParams)
        setRadius(DimenUtil.dpInt(32))
        val dp = ResourceUtil.getDimenFloat(32)
        setBackground(
            createRoundedRectDrawable(dp,
                ResourceUtil.getColor("OnPage_Bg_Grey1"))
        )
        val lp = FrameLayout.LayoutParams(
            DimenUtil.dpInt(32),
            DimenUtil.dpInt(32)
        )
        // With these margins the view takes up 40dp in each direction inside its parent.
        lp.setMargins(DimenUtil.dpInt(4), DimenUtil.dpInt(4), DimenUtil.dpInt(4), DimenUtil.dpInt(4))
        setLayoutParams(lp)
        val drawable = tintDrawable(
            context.getDrawable(R.drawable.as_search_arrow),
            "Icon_Black"
        )
        arrowIcon.setImageDrawable(drawable)
        addView(arrowIcon)
    }

    override fun rotateArrow(isExpanded: Boolean) {
        // When expanded the drawable is shown as it is; when collapsed it is turned 180 degrees.
        if (isExpanded) {
            arrowIcon.setRotation(0f)
        } else {
            arrowIcon.setRotation(180f)
        }
    }
}
