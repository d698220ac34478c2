/*
 * Maps a flow of edit states to title strings, wrapping each collector in TitleMapCollector so
 * source states pass through it.
 */
package com.alrivik.feature.selsara.detail

import com.bririlin.scank.feature.assetedit.AssetEditState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TitleFlow(private val source: Flow<AssetEditState>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(TitleMapCollector(collector))
    }
}
