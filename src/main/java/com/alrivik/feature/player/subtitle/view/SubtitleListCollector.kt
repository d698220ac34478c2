/*
 * Rebinds the external view with each emitted list, the holder's current selection and a new
 * PanelStatReporter for the panel.
 */
package com.alrivik.feature.player.subtitle.view

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * 外挂字幕列表收集器
 * 每次字幕状态变化时，更新外挂字幕列表面板
 */
internal class SubtitleListCollector(
    private val panel: NewVideoSubtitlePanel
) : FlowCollector<Pair<List<SubtitleInfo>, Boolean>> {

    override suspend fun emit(value: Pair<List<SubtitleInfo>, Boolean>) {
        val external = value.first
        // The selection is read from the holder at emit time, not from the emitted pair.
        val playerItemState = panel.stateHolder.stateFlow().value as CloudPlayerItemState
        val selectedSubtitle = playerItemState.subtitleState.selectedSubtitleInfo
        panel.externalView?.bindSubtitles(external, selectedSubtitle, PanelStatReporter(panel))
    }
}
