/*
 * Maps a flow of edit states to their tabIndex values, wrapping the collector in
 * TabPageMapCollector on each collect.
 */
package com.alrivik.feature.selsara.detail

import com.bririlin.scank.feature.assetedit.AssetEditState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TabPageFlow(private val source: Flow<AssetEditState>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(TabPageMapCollector(collector))
    }
}
