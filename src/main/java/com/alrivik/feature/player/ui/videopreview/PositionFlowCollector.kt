/*
 * Reduces each item state to its curPosition and forwards that integer to the wrapped collector.
 */
package com.alrivik.feature.player.ui.videopreview

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

class PositionFlowCollector(private val collector: FlowCollector<Int>) : FlowCollector<CloudPlayerItemState> {
    override suspend fun emit(value: CloudPlayerItemState) {
        collector.emit(value.curPosition)
    }
}
