/*
 * While RESUMED, maps page state to its member type and collects it into a ThemeDataCollector, so
 * each emitted member type refreshes the seek bar theme.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.map

/**
 * 定义一个类，用于在界面处于 RESUMED 状态时观察会员类型的变化，并刷新进度条主题
 * 
 */
class ThemeRegistration(
    private val manipulator: FloatingMiniManipulator,
) {

    // 订阅指定状态的流，异步入口
    suspend fun start() {
        // Suspends until the lifecycle is destroyed; launch it in its own coroutine.
        manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            manipulator.pageStore.stateFlow()
                .map { it.memberType } 
                .let { it } 
                .collect(ThemeDataCollector(manipulator)) 
        }
    }
}
