package com.alrivik.feature.player.clouddrvie

import kotlinx.coroutines.flow.FlowCollector

/**
 * The manipulator's views are built the first time the item asks to show them.
 */
internal class ShowManipulatorCollector(
    private val layout: CDMediaPlayer.MediaPlayerItemLayout,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            layout.manipulator.realCreateView(fadeIn = true)
        }
    }
}
