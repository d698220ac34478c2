/*
 * Builds a cold flow of anchor play data. Each collect subscribes to the item-state source and
 * wraps the caller's collector, so each emitted state is reduced to its anchorPlayData.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorPlayData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 视频锚点数据流：从 itemStore.state 映射出 VideoAnchorPlayData
 * 链式：itemStore.state.map { it.anchorPlayData }
 */
class AnchorDataFlow(
    private val source: Flow<CloudPlayerItemState>
) : Flow<VideoAnchorPlayData?> {

    override suspend fun collect(collector: FlowCollector<VideoAnchorPlayData?>) {
        // Each collector gets its own source collection; nothing is cached or shared between
        // collectors.
        source.collect(AnchorDataMapCollector(collector))
    }
}
