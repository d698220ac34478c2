/*
 * Maps a flow of edit states to their showLoading booleans, passing source states through
 * LoadingMapCollector on each collect.
 */
package com.alrivik.feature.selsara.detail

import com.bririlin.scank.feature.assetedit.AssetEditState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoadingFlow(private val source: Flow<AssetEditState>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(LoadingMapCollector(collector))
    }
}
