/*
 * Maps each page state to its displayStatus and forwards it downstream, one emit per upstream
 * value, without filtering repeats.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import kotlinx.coroutines.flow.FlowCollector

class DisplayStatusMapCollector(private val downstream: FlowCollector<DisplayStatus>): FlowCollector<CloudPlayerPageState> {
    override suspend fun emit(value: CloudPlayerPageState) {
        downstream.emit(value.displayStatus)
    }
}
