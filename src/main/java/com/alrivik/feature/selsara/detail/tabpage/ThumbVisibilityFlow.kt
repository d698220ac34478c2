/*
 * Turns an AssetEditState flow into a Boolean flow by collecting upstream through
 * ThumbVisibilityMapCollector. Each collect call starts its own upstream collection.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.scank.feature.assetedit.AssetEditState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ThumbVisibilityFlow(
    private val upstream: Flow<AssetEditState>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(ThumbVisibilityMapCollector(collector))
    }
}
