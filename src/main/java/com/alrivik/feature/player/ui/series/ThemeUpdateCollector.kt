/*
 * Refreshes the seek bar's theme data whenever a member type value arrives.
 */
package com.alrivik.feature.player.ui.series

import kotlinx.coroutines.flow.FlowCollector
import app.player.style.ThemeProvider

/**
 * 主题更新收集器，刷新进度条的主题数据
 */
internal class ThemeUpdateCollector(private val manipulator: SeriesMiniManipulator) : FlowCollector<String?> {
    /**
     * The emitted value is ignored; the style is read from ThemeProvider.instance on each call.
     */
    override suspend fun emit(value: String?) {
        manipulator.bottomBar.seekBar.setThemeData(ThemeProvider.instance.style)
    }
}
