/*
 * A cold flow that turns player item states into cache segment lists by wrapping the downstream
 * collector in a mapping collector.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.CacheSegInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 缓存进度流，将 CloudPlayerItemState 映射为 cacheSegInfoList
 */
class CacheProgressFlow(private val upstream: Flow<CloudPlayerItemState>) : Flow<List<CacheSegInfo>> {
    /**
     * Each collect call starts a new collection of upstream, and nothing is shared between
     * collectors.
     */
    override suspend fun collect(collector: FlowCollector<List<CacheSegInfo>>) =
        upstream.collect(collector = CacheProgressMapCollector(collector = collector))
}
