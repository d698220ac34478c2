/*
 * Turns a BooleanCallback click from the subtitle list into NewVideoSubtitlePanel.selectSubtitle,
 * using the stored player data.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer

import com.alrivik.feature.video.player.PlayerCallBackData
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo
import callback.BooleanCallback

/**
 * 功能层 SubtitlePanel
 * 列表页点击回调
 *
 */
class SubtitleSelectCallback constructor(
    val panel: NewVideoSubtitlePanel,
    val playerData: PlayerCallBackData,
) : BooleanCallback {
    /**
     * The argument must be a VideoSubtitleInfo, or the cast throws; it always returns Unit.
     */
    override fun invoke(t: Any): Any {
        panel.selectSubtitle(playerData, t as VideoSubtitleInfo)
        return Unit
    }
}
