/*
 * Maps a stream of player item states to their current playback positions, emitting one Int for
 * each upstream state with no filtering of its own.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ProgressFlow(
    private val source: Flow<CloudPlayerItemState>
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect { state ->
            collector.emit(state.curPosition)
        }
    }
}
