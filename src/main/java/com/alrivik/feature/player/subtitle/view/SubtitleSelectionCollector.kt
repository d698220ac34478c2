/*
 * On each selection change, scrolls the external view to the subtitle and marks it in the inline
 * view; null is passed to both.
 */
package com.alrivik.feature.player.subtitle.view

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * 当前选中字幕收集器
 * 选中字幕变化时，同步外挂字幕面板与内嵌字幕面板
 */
internal class SubtitleSelectionCollector(
    private val panel: NewVideoSubtitlePanel
) : FlowCollector<SubtitleInfo?> {

    override suspend fun emit(value: SubtitleInfo?) {
        panel.externalView?.scrollToSelected(value)
        panel.inlineView?.setSelectedSubtitle(value)
    }
}
