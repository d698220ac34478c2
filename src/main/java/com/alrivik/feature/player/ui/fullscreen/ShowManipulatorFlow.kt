/*
 * Projects each item state onto its showManipulator flag, forwarding one Boolean per upstream
 * emission without filtering or deduplicating.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ShowManipulatorFlow(
    private val source: Flow<CloudPlayerItemState>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect {
            collector.emit(it.showManipulator)
        }
    }

}
