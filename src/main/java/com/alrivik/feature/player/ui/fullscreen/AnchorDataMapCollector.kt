/*
 * Adapter collector that takes each item state and emits only its anchorPlayData downstream. This
 * lets AnchorDataFlow act as a map step.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorPlayData
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将 CloudPlayerItemState 映射为 VideoAnchorPlayData 并转发给下游
 */
class AnchorDataMapCollector(
    private val downstream: FlowCollector<VideoAnchorPlayData?>
) : FlowCollector<CloudPlayerItemState> {

    override suspend fun emit(value: CloudPlayerItemState) {
        // Equal consecutive values are not filtered out.
        downstream.emit(value.anchorPlayData)
    }
}
