/*
 * Ignores the value of each emission, whatever its type, and pushes the store's current player
 * state and the panel's config into the panel.
 */
package com.alrivik.feature.player.subtitle.view

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

internal class SubtitleStateCollector<T>(
    private val panel: NewVideoSubtitlePanel,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        panel.updateSubtitleState(
            panel.subtitleStore.state.value as CloudPlayerItemState,
            panel.subtitleConfig
        )
    }
}
