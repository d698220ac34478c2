/*
 * Adapts a display-status collector so it can receive page states: each page state is reduced to
 * its displayStatus and passed to the wrapped collector.
 */
package com.alrivik.feature.player.ui.videopreview

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import kotlinx.coroutines.flow.FlowCollector

class DisplayStatusFlowCollector(private val collector: FlowCollector<DisplayStatus>) : FlowCollector<CloudPlayerPageState> {
    override suspend fun emit(value: CloudPlayerPageState) {
        collector.emit(value.displayStatus)
    }
}
