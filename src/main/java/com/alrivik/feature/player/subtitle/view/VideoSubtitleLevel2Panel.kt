/*
 * Defines a player side panel with a fixed 375dp width, full parent height and the full-video
 * subtitle panel view id; focusContent does nothing.
 */
package com.alrivik.feature.player.subtitle.view

import android.content.Context
import android.widget.FrameLayout
import app.sysinfo.DimenUtil
import com.alrivik.feature.player.ui.layers.AbstractVideoPanel
import com.alrivik.feature.video.player.ViewId

class VideoSubtitleLevel2Panel(context: Context) : AbstractVideoPanel(context) {

    init {
        setId(ViewId.FULL_VIDEO_SUBTITLE_PANEL.getId())
    }

    override fun getPanelWidth(): Int {
        return DimenUtil.dp2px(375f)
    }

    override fun getPanelHeight(): Int {
        return FrameLayout.LayoutParams.MATCH_PARENT
    }

    override fun focusContent() {
    }
}
