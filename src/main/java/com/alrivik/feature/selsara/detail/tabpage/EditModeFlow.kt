/*
 * Derives a Boolean flow of showEditMode from an AssetEditState flow. Each collect call starts its
 * own upstream collection wrapped in EditModeMapCollector, so separate collectors share no state.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.scank.feature.assetedit.AssetEditState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EditModeFlow(
    private val upstream: Flow<AssetEditState>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(EditModeMapCollector(collector))
    }
}
