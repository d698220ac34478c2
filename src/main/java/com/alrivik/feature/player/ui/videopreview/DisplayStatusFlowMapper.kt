/*
 * Maps a page-state flow to a flow of display statuses by collecting the source through
 * DisplayStatusFlowCollector; each collect call starts its own collection of the source.
 */
package com.alrivik.feature.player.ui.videopreview

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DisplayStatusFlowMapper(private val flow: Flow<CloudPlayerPageState>) : Flow<DisplayStatus> {
    override suspend fun collect(collector: FlowCollector<DisplayStatus>) {
        flow.collect(DisplayStatusFlowCollector(collector))
    }
}
