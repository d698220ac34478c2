/*
 * Maps each item state to its subtitle entry progress, re-subscribing to the source on every
 * collection, so nulls pass through unchanged.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

class EntryProgressFlow(private val source: Flow<CloudPlayerItemState>) : Flow<Int?> {
    override suspend fun collect(collector: FlowCollector<Int?>) {
        source.map { it.subtitleState.entryProgress }.collect(collector)
    }
}
