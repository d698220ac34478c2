/*
 * Hands each cache segment list to the bottom bar's seek bar so it can show cached ranges.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.model.CacheSegInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * 缓存进度收集器，通知 UI 展示缓存进度
 */
internal class CacheProgressCollector(private val manipulator: SeriesMiniManipulator) : FlowCollector<List<CacheSegInfo>> {
    /**
     * The list goes through unchanged, including an empty one.
     */
    override suspend fun emit(value: List<CacheSegInfo>) =
        manipulator.bottomBar.seekBar.setCacheProgress(value)
}
