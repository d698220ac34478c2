/*
 * Adapter used by DisplayStatusFlow: each page state received is reduced to its displayStatus and
 * passed on at once. Any suspension or exception in the downstream emit therefore propagates back
 * into the source collect.
 */
package com.alrivik.feature.player

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import kotlinx.coroutines.flow.FlowCollector

/**
 * 对 DisplayStatus 的映射实现类，
 *
 * 取出每个 [CloudPlayerPageState] 的 [CloudPlayerPageState.displayStatus]，
 * 再交给 [downstream] 处理
 */
class DisplayStatusMapCollector(
    private val downstream: FlowCollector<DisplayStatus>,
) : FlowCollector<CloudPlayerPageState> {
    override suspend fun emit(value: CloudPlayerPageState) {
        downstream.emit(value.displayStatus)
    }
}
