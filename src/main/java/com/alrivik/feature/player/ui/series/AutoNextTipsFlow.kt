/*
 * Turns a stream of player item states into a Boolean stream telling whether the auto-next tips
 * should show.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AutoNextTipsFlow(private val upstream: Flow<CloudPlayerItemState>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(AutoNextTipsFlowCollector(collector))
    }
}
