/*
 * Ties the cache segment display to the lifecycle: while at least RESUMED, item state is mapped to
 * its cache segment list and collected into a CacheSegCollector.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.map

/**
 * 定义一个类，用于在界面处于 RESUMED 状态时观察缓存段信息的变化
 *  
 */
class CacheSegRegistration(
    private val manipulator: FloatingMiniManipulator,
) {

    // 订阅指定状态的流，异步入口
    suspend fun start() {
        // Suspends until the lifecycle is destroyed, so callers must launch it in its own
        // coroutine.
        manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            val itemStateFlow = manipulator.itemStore.stateFlow()
            itemStateFlow
                .map { it.cacheSegInfoList } 
                .let { it } 
                .collect(CacheSegCollector(manipulator)) 
        }
    }
}
