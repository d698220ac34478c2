/*
 * Adapter used by ScreenOrientationFlow: each page state is reduced to its screenOrientation and
 * handed on at once. Any suspension or exception in the downstream emit therefore propagates back
 * into the source collect.
 */
package com.alrivik.feature.player

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import kotlinx.coroutines.flow.FlowCollector

/**
 * 对 ScreenOrientation 的映射实现类，
 *
 * 取出每个 [CloudPlayerPageState] 的 [CloudPlayerPageState.screenOrientation]，
 * 再交给 [downstream] 处理
 */
class ScreenOrientationMapCollector(
    private val downstream: FlowCollector<ScreenOrientation>,
) : FlowCollector<CloudPlayerPageState> {
    override suspend fun emit(value: CloudPlayerPageState) {
        downstream.emit(value.screenOrientation)
    }
}
