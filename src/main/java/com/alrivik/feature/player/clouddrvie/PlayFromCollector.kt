/*
 * Turns each emitted playFrom value into a refresh of the layout.
 */
package com.alrivik.feature.player.clouddrvie

import kotlinx.coroutines.flow.FlowCollector

internal class PlayFromCollector(
    private val layout: CDMediaPlayer.MediaPlayerItemLayout
) : FlowCollector<Int> {
    /**
     * The value itself is not passed on; each emission just calls refreshPlayFrom.
     */
    override suspend fun emit(value: Int) {
        layout.refreshPlayFrom()
    }
}
