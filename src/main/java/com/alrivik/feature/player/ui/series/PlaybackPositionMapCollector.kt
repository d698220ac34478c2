/*
 * An adapter collector that forwards each item state's curDuration to an Int collector.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将 CloudPlayerItemState 映射为 curDuration
 */
class PlaybackPositionMapCollector(private val collector: FlowCollector<Int>) : FlowCollector<CloudPlayerItemState> {
    /**
     * Forwards every value, repeats included, and leaves removing duplicates to a later step.
     */
    override suspend fun emit(value: CloudPlayerItemState) =
        collector.emit(value = value.curDuration)
}
