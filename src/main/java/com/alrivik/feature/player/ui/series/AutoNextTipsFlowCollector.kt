/*
 * Forwards each item state's auto-next tips flag to the wrapped Boolean collector, one value per
 * upstream emission.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

class AutoNextTipsFlowCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<CloudPlayerItemState> {
    override suspend fun emit(value: CloudPlayerItemState) {
        collector.emit(value.showAutoNextVideoTips)
    }
}
