/*
 * Shows a rounded pill holding a direction arrow and a time label, as feedback while a gesture
 * seeks. The constructor builds the whole view once. Callers then drive it only through update,
 * which swaps the arrow when the direction flips and rewrites the label on every call.
 */
package com.bririlin.scank.player.abilities.gestureinteraction.gesturecomponent

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bririlin.scank.player.components.AbstractComponent
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.TextView
import app.video.VideoUtil

class SeekComponent(context: Context) : AbstractComponent(context) {
    /**
     * Records which arrow is on screen. It starts true because init shows the forward drawable, so
     * the field and the drawable must change together.
     */
    private var forward = true
    private val timeText = TextView(context)
    private val iconView = ImageView(context)
    private val forwardDrawable = ResourceUtil.getDrawable("video_forward.svg")
    private val backwardDrawable = ResourceUtil.getDrawable("video_backward.svg")

    init {
        val radius = ResourceUtil.convertDipToPixels(8f)
        val goodGap = ResourceUtil.convertDipToPixels(8f).toInt()
        val lowGap = ResourceUtil.convertDipToPixels(4f).toInt()
        getContentView().background = ResourceUtil.createRoundRectDrawable(
            radius.toInt(), radius.toInt(),
            radius.toInt(), radius.toInt(),
            Color.parseColor("#A1000000")
        )
        getContentView().setPadding(goodGap, lowGap, goodGap, lowGap)
        iconView.setImageDrawable(forwardDrawable)
        // Both children sit in one FrameLayout. The 20dp icon stays at the left edge, and the
        // text's 25dp left margin leaves a 5dp gap after it.
        getContentView().addView(iconView, FrameLayout.LayoutParams(
            ResourceUtil.convertDipToPixels(20f).toInt(),
            ResourceUtil.convertDipToPixels(20f).toInt(),
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
        })
        timeText.setTextSize(16f)
        timeText.setTextColor(Color.WHITE)
        // The 50dp minimum keeps the pill from resizing as the digits of the label change.
        timeText.minWidth = ResourceUtil.convertDipToPixels(50f).toInt()
        val layoutParam = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        layoutParam.let {
            it.leftMargin = ResourceUtil.convertDipToPixels(25f).toInt()
            it.gravity = Gravity.CENTER_VERTICAL
        }
        getContentView().addView(timeText, layoutParam)
    }

    fun update(forward: Boolean, time: Long) {
        // The drawable is reset only when the direction differs from the last call, while the
        // label is rewritten every time.
        if (forward != this.forward) {
            this.forward = forward
            iconView.setImageDrawable(if (forward) forwardDrawable else backwardDrawable)
        }
        timeText.text = VideoUtil.formatDuration(time)
    }
}
