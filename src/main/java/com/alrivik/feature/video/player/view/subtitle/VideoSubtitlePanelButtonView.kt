/*
 * A subtitle-panel text button styled entirely in code: a 1dp translucent grey outline with 8dp
 * rounded corners, 16dp top padding, horizontally centred text and an 8dp gap to any compound
 * drawable.
 */
package com.alrivik.feature.video.player.view.subtitle

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

import app.sysinfo.DimenUtil
import com.alrivik.ui.resource.ResourceUtil

class VideoSubtitlePanelButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatTextView(context, attrs, defStyle) {

    init {
        val drawable = GradientDrawable().also {
            it.setStroke(DimenUtil.dpToPx(1f), 0x8F979797.toInt())
            it.cornerRadius = ResourceUtil.dpToPxF(8f)
        }
        background = drawable
        setPadding(0, DimenUtil.dpToPx(16f), 0, 0)
        gravity = Gravity.CENTER_HORIZONTAL
        compoundDrawablePadding = DimenUtil.dpToPx(8f)
    }
}
