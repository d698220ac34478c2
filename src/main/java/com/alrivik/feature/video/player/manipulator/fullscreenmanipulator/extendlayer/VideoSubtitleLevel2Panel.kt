/*
 * A full-height subtitle panel 422 dp wide, with 92 dp left and 20 dp right padding, that takes no
 * focus action.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer

import android.content.Context
import android.view.ViewGroup
import com.alrivik.feature.video.player.ViewId
import app.sysinfo.DimenUtil

class VideoSubtitleLevel2Panel(context: Context) : AbstractVideoPanel(context) {

    init {
        id = ViewId.FULL_VIDEO_SUBTITLE_PANEL.id
        setPadding(DimenUtil.dpToPx(92f), 0, DimenUtil.dpToPx(20f), 0)
    }

    override fun getPanelWidth(): Int = DimenUtil.dpToPx(422f)
    override fun getPanelHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT
    override fun requestPanelFocus() { }
}
