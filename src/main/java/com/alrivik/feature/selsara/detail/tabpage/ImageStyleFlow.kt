/*
 * Exposes the imageShowStyle of each AssetEditState as a Flow<ImageStyle>. Collecting it collects
 * upstream through ImageStyleMapCollector and emits one style for each state, including repeats,
 * because no distinct filtering is applied.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.scank.feature.assetedit.AssetEditState
import com.bririlin.scank.feature.assetedit.ImageStyle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ImageStyleFlow(
    private val upstream: Flow<AssetEditState>,
) : Flow<ImageStyle> {
    override suspend fun collect(collector: FlowCollector<ImageStyle>) {
        upstream.collect(ImageStyleMapCollector(collector))
    }
}
