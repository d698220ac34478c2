/*
 * Forwards each state's showLoading downstream without filtering repeats, so LoadingFlow emits one
 * boolean per state.
 */
package com.alrivik.feature.selsara.detail

import com.bririlin.scank.feature.assetedit.AssetEditState
import kotlinx.coroutines.flow.FlowCollector

class LoadingMapCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<AssetEditState> {
    override suspend fun emit(value: AssetEditState) {
        collector.emit(value.showLoading)
    }
}
