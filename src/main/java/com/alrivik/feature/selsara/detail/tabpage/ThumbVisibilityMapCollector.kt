package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.scank.feature.assetedit.AssetEditState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each state to whether the thumbnail strip is shown: more than one page and not a
 * certificate (the same rule as bindThumbVisibility).
 */
class ThumbVisibilityMapCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<AssetEditState> {
    override suspend fun emit(value: AssetEditState) {
        collector.emit(value.itemIdList.size > 1 && !value.isCertificates)
    }
}
