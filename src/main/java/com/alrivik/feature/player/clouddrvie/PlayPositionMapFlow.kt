/*
 * Each collect subscribes to the item-state flow anew and wraps the downstream collector so only
 * curPosition reaches it, with no buffering or deduplication.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将条目状态映射为当前播放位置
 */
class PlayPositionMapFlow(
    private val itemStateFlow: Flow<CloudPlayerItemState>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        itemStateFlow.collect(PlayPositionMapCollector(collector))
    }
}
