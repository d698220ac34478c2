/*
 * An adapter collector that forwards only the cacheSegInfoList of each player item state to the
 * collector it wraps.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.CacheSegInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将 CloudPlayerItemState 映射为 cacheSegInfoList
 */
class CacheProgressMapCollector(private val collector: FlowCollector<List<CacheSegInfo>>) : FlowCollector<CloudPlayerItemState> {
    /**
     * Suspends until the wrapped collector has handled the list, and forwards every state, even
     * one whose list is unchanged.
     */
    override suspend fun emit(value: CloudPlayerItemState) =
        collector.emit(value = value.cacheSegInfoList)
}
