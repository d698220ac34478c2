/*
 * A cold Flow that maps page states to their displayStatus. Each collect subscribes to source anew
 * through a DisplayStatusMapCollector, and repeated values are not dropped here.
 */
package com.alrivik.feature.player

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将 [CloudPlayerPageState] 的流映射为其 [CloudPlayerPageState.displayStatus] 的流
 */
class DisplayStatusFlow(
    private val source: Flow<CloudPlayerPageState>,
) : Flow<DisplayStatus> {
    override suspend fun collect(collector: FlowCollector<DisplayStatus>) {
        source.collect(DisplayStatusMapCollector(collector))
    }
}
