/*
 * Wraps a CloudPlayerItemState flow as a cold Flow of its playStatus, so each collect subscribes
 * upstream anew. Every upstream value is emitted without dropping repeats, so two successive
 * states that are both PLAYING reach the collector twice.
 */
package com.alrivik.feature.player.ui

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

/** Flow 包装层：将 CloudPlayerItemState 映射为 PlayStatus */
internal class PlayStatusFlow(
    private val upstream: Flow<CloudPlayerItemState>,
) : Flow<PlayStatus> {

    override suspend fun collect(collector: FlowCollector<PlayStatus>) {
        upstream.collect { state ->
            collector.emit(state.playStatus)
        }
    }
}
