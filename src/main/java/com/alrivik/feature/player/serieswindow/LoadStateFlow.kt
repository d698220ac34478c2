/*
 * Wraps a page-state flow as a flow of just each state's load state.
 */
package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.LoadState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoadStateFlow(private val source: Flow<CloudPlayerPageState>) : Flow<LoadState> {
    /**
     * Each collect re-collects source, and repeated load states are emitted again rather than
     * filtered.
     */
    override suspend fun collect(collector: FlowCollector<LoadState>) {
        source.collect { collector.emit(it.loadState) }
    }
}
