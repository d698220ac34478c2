/*
 * Re-applies the current ThemeProvider style to the seek bar whenever a member type value arrives.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import kotlinx.coroutines.flow.FlowCollector
import app.player.style.ThemeProvider

/**
 * 定义一个类，用于在会员类型变化时刷新进度条的主题数据。
 *  
 */
class ThemeDataCollector(
    private val manipulator: FloatingMiniManipulator,
) : FlowCollector<String> {
    /**
     * 收到的会员类型本身不被使用，只作为重新设置默认主题数据的触发
     */
    override suspend fun emit(value: String) {
        // The style is read at emission time, so it reflects whatever ThemeProvider holds at that
        // moment.
        manipulator.bottomBar.seekBar.setThemeData(
            ThemeProvider.instance.style
        )
    }
}
