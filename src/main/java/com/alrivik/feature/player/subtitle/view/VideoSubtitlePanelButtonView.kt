/*
 * A text button for the subtitle panel with a rounded, filled background, top padding and
 * horizontally centered content; it logs its left margin after each layout.
 */
package com.alrivik.feature.player.subtitle.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.sysinfo.DimenUtil
import com.alrivik.ui.resource.ResourceUtil

class VideoSubtitlePanelButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        // A single 8dp radius is used for all four corners.
        val radius = DimenUtil.dp2px(8f)
        background = ResourceUtil.getRoundRectDrawable(
            radius, radius,
            radius, radius,
            0xFF333333.toInt()
        )
        // Content starts 16dp from the top, with no padding on the sides or bottom.
        setPadding(0, DimenUtil.dp2px(16f), 0, 0)
        gravity = Gravity.CENTER_HORIZONTAL
        compoundDrawablePadding = DimenUtil.dp2px(8f)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Reads leftMargin, so the parent must give this view MarginLayoutParams.
        Log.e(
            "subtitle_dbg",
            "on layout ${text} ${hashCode()} -> ${(layoutParams as ViewGroup.MarginLayoutParams).leftMargin}"
        )
    }
}
