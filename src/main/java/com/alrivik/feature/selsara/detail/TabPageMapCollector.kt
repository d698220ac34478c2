/*
 * Forwards each state's tabIndex downstream unchanged; an index equal to the previous one is not
 * filtered here.
 */
package com.alrivik.feature.selsara.detail

import com.bririlin.scank.feature.assetedit.AssetEditState
import kotlinx.coroutines.flow.FlowCollector

class TabPageMapCollector(private val collector: FlowCollector<Int>) : FlowCollector<AssetEditState> {
    override suspend fun emit(value: AssetEditState) {
        collector.emit(value.tabIndex)
    }
}
