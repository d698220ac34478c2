/*
 * Turns the item-state flow into a flow of video error flags, collecting the upstream afresh
 * through a VideoErrorMapCollector on each collect call.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class VideoErrorFlow(private val upstream: Flow<CloudPlayerItemState>): Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(VideoErrorMapCollector(collector))
    }
}
