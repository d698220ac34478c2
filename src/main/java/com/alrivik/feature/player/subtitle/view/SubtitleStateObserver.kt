/*
 * Refreshes the panel whenever the subtitle AI transfer status in its store changes;
 * distinctUntilChanged drops repeats, and observe suspends for as long as collection runs.
 */
package com.alrivik.feature.player.subtitle.view

import kotlinx.coroutines.flow.distinctUntilChanged

internal class SubtitleStateObserver(
    private val panel: NewVideoSubtitlePanel,
) {
    suspend fun observe() {
        val source = panel.subtitleStore.state
        // 1. map映射为aiTransferStatus
        AiTransferStatusFlow(source)
            .distinctUntilChanged()
            // 2. collect处理
            .collect(SubtitleStateCollector(panel))
    }
}
