/*
 * Forwards each item state's videoError flag downstream, one emit per upstream value, so repeated
 * flags are not filtered.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

 class VideoErrorMapCollector(private val downstream: FlowCollector<Boolean>): FlowCollector<CloudPlayerItemState> {
    override suspend fun emit(value: CloudPlayerItemState) {
        downstream.emit(value.videoError)
    }
}
