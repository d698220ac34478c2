/*
 * Adapts a play-position collector to item states by forwarding only each state's curPosition,
 * unchanged.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

class PlayPositionMapCollector(
    private val collector: FlowCollector<Int>,
) : FlowCollector<CloudPlayerItemState> {
    override suspend fun emit(value: CloudPlayerItemState) {
        collector.emit(value.curPosition)
    }
}
