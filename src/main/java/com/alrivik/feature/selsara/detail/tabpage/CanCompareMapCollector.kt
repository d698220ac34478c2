/*
 * Maps each AssetEditState to its canCompare flag and passes it to the wrapped Boolean collector,
 * one value for each incoming state.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.scank.feature.assetedit.AssetEditState
import kotlinx.coroutines.flow.FlowCollector

class CanCompareMapCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<AssetEditState> {
    override suspend fun emit(value: AssetEditState) {
        collector.emit(value.canCompare)
    }
}
