/*
 * Maps a stream of player item states to their titles, emitting one String for each upstream state
 * with no filtering of its own.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TitleFlow(
    private val source: Flow<CloudPlayerItemState>
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect { state ->
            collector.emit(state.title)
        }
    }
}
