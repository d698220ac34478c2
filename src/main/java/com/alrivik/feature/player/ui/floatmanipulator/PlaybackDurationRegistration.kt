/*
 * Feeds the item store's current duration into a PlaybackDurationCollector while the manipulator
 * is RESUMED, cancelling collection below RESUMED and resubscribing on return.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.map

/**
 * 定义一个类，用于在界面处于 RESUMED 状态时观察播放项状态的变化
 *
 */
class PlaybackDurationRegistration(private val manipulator: FloatingMiniManipulator) {

    // 订阅指定状态的流，异步入口
    suspend fun start() {
        // Suspends until the lifecycle is destroyed, so this must run in its own coroutine.
        manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            //获取数据流的引用
            val playbackDurationMapFlow = manipulator.itemStore.stateFlow().map { it.curDuration }
            //收集流中的数据并调用PlaybackDurationCollector的emit方法
            val flow = playbackDurationMapFlow
            // Collection only ends when the lifecycle drops below RESUMED and cancels this block,
            // and a new collector is made on each restart.
            flow.collect(PlaybackDurationCollector(manipulator))
        }
    }
}
