/*
 * An adapter collector that emits only the memberType of each page state to the collector it
 * wraps.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将 CloudPlayerPageState 映射为 memberType
 */
class ThemeUpdateMapCollector(private val collector: FlowCollector<String?>) : FlowCollector<CloudPlayerPageState> {
    /**
     * Nothing is filtered here, so equal member types from successive states are all emitted.
     */
    override suspend fun emit(value: CloudPlayerPageState) =
        collector.emit(value = value.memberType)
}
