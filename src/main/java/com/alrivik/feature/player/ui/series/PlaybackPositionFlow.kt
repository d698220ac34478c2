/*
 * A cold flow that maps player item states to their curDuration Int through a mapping collector
 * wrapped around the downstream one.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 播放进度流，将 CloudPlayerItemState 映射为 curDuration
 */
class PlaybackPositionFlow(private val upstream: Flow<CloudPlayerItemState>) : Flow<Int> {
    /**
     * Each collection reads upstream from the start and emits one Int per state.
     */
    override suspend fun collect(collector: FlowCollector<Int>) =
        upstream.collect(collector = PlaybackPositionMapCollector(collector = collector))
}
