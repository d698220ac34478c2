/*
 * Acts as a flow collector that pushes every received cache segment list onto the floating
 * manipulator's bottom-bar seek bar.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import com.bririlin.kmp.kmp_clouddrive.video.model.CacheSegInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * 定义一个类，用于将收集到的缓存段信息设置到进度条上
 *  
 */
class CacheSegCollector(
    private val manipulator: FloatingMiniManipulator,
) : FlowCollector<List<CacheSegInfo>> {
    /**
     * 将缓存段信息显示为进度条的缓存进度
     */
    override suspend fun emit(value: List<CacheSegInfo>) {
        // The list is passed on as received, including when it is empty.
        manipulator.bottomBar.seekBar.setCacheProgress(value)
    }
}
