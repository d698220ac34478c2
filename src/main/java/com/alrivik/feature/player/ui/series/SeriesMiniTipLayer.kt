/*
 * Holds the auto-next tips view in a frame that starts hidden; the tip visibility collector later
 * switches this frame between visible and gone.
 */
package com.alrivik.feature.player.ui.series

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import app.sysinfo.DimenUtil
import com.alrivik.feature.player.ui.tiplayer.VideoAnthologyAutoPodcastTipsView
import com.alrivik.ui.resource.ResourceUtil

class SeriesMiniTipLayer(context: Context) : FrameLayout(context) {

    private lateinit var autoTipView: VideoAnthologyAutoPodcastTipsView

    init {
        visibility = GONE
        autoTipView = VideoAnthologyAutoPodcastTipsView(this.context)
        // The tips view wraps its content and sits at the bottom, 16dp from the left edge and 48dp
        // above the bottom edge.
        val lp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val left = ResourceUtil.densityLevel.run {
            DimenUtil.dpToPx(16.0f)
        }
        val bottom = DimenUtil.dpToPx(48.0f)

        autoTipView.run {
            lp.leftMargin = left
            lp.bottomMargin = bottom
            lp.gravity = Gravity.BOTTOM
            this@SeriesMiniTipLayer.addView(this, lp)
        }
    }
}
