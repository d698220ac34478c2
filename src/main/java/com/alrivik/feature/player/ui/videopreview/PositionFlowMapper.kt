/*
 * Maps an item-state flow to a flow of current positions through PositionFlowCollector; each
 * collect call collects the source afresh.
 */
package com.alrivik.feature.player.ui.videopreview

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PositionFlowMapper(private val flow: Flow<CloudPlayerItemState>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect(PositionFlowCollector(collector))
    }
}
