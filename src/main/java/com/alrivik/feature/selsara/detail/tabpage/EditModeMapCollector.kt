/*
 * Forwards only the showEditMode flag of each incoming AssetEditState to the wrapped Boolean
 * collector, unchanged and in order.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.scank.feature.assetedit.AssetEditState
import kotlinx.coroutines.flow.FlowCollector

class EditModeMapCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<AssetEditState> {
    override suspend fun emit(value: AssetEditState) {
        collector.emit(value.showEditMode)
    }
}
