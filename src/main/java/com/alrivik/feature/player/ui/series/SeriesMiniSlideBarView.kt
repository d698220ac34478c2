/*
 * Builds a vertical bar holding one pressable AI entry icon, centred vertically, with 4dp padding
 * at the top and bottom.
 */
package com.alrivik.feature.player.ui.series

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import app.sysinfo.DimenUtil
import com.alrivik.feature.video.player.ViewId
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.imageview.PressEffectImageView

class SeriesMiniSlideBarView(context: Context) : LinearLayout(context) {

    /**
     * Assigned in init, so it is ready once the constructor returns; callers can reach the button
     * here or by its view id.
     */
    lateinit var aiEntryButton: ImageView

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_VERTICAL
        val paddingV = DimenUtil.dpToPx(4.0f)
        setPadding(0, paddingV, 0, paddingV)

        createView(ViewId.SERIES_MINI_SLIDE_AI_BTN.id).apply {
            aiEntryButton = this
            addView(this)
        }
    }

    /**
     * Creates a 42dp square icon with 10dp inner padding on every side, which leaves a 22dp
     * drawable area; the id lets other code find the view.
     */
    private fun createView(id: Int): ImageView {
        val densityLevel = ResourceUtil.densityLevel
        val drawable = ResourceUtil.getDrawable("cloud_ai_entry.png")
        val padding = DimenUtil.dpToPx(10.0f)
        val size = DimenUtil.dpToPx(42.0f)
        return PressEffectImageView(context).apply {
            setImageDrawable(drawable)
            setPadding(padding, padding, padding, padding)
            this.id = id
            layoutParams = LayoutParams(size, size)
        }
    }
}
