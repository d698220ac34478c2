/*
 * A cold Flow that maps page states to their screenOrientation. Each collect starts a fresh
 * collection of source through a ScreenOrientationMapCollector, and repeated orientations are not
 * filtered here.
 */
package com.alrivik.feature.player

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将 [CloudPlayerPageState] 的流映射为其 [CloudPlayerPageState.screenOrientation] 的流
 */
class ScreenOrientationFlow(
    private val source: Flow<CloudPlayerPageState>,
) : Flow<ScreenOrientation> {
    override suspend fun collect(collector: FlowCollector<ScreenOrientation>) {
        source.collect(ScreenOrientationMapCollector(collector))
    }
}
