/*
 * Projects each page state onto its play-tab-list flag for showing the anthology entry, emitting
 * one Boolean per upstream value with no filtering of repeats.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ShowAnthologyMapFlow(
    private val source: Flow<CloudPlayerPageState>
): Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect {
            collector.emit(it.playTabListState.showAnthologyEntry)
        }
    }
}
