/*
 * Pulls the imageShowStyle out of each AssetEditState and emits it downstream; ImageStyleFlow
 * relies on this class for its mapping step.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.scank.feature.assetedit.AssetEditState
import com.bririlin.scank.feature.assetedit.ImageStyle
import kotlinx.coroutines.flow.FlowCollector

class ImageStyleMapCollector(
    private val collector: FlowCollector<ImageStyle>,
) : FlowCollector<AssetEditState> {
    override suspend fun emit(value: AssetEditState) {
        collector.emit(value.imageShowStyle)
    }
}
