/*
 * Turns the page-state flow into a flow of display statuses. Each collect call collects the
 * upstream afresh through a new DisplayStatusMapCollector.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DisplayStatusFlow(private val upstream: Flow<CloudPlayerPageState>): Flow<DisplayStatus> {
    override suspend fun collect(collector: FlowCollector<DisplayStatus>) {
        upstream.collect(DisplayStatusMapCollector(collector))
    }
}
