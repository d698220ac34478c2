/*
 * Redraws the bottom bar text from the stored position and the new duration. Seeking is enabled
 * only while the duration is positive.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import kotlinx.coroutines.flow.FlowCollector

internal class PlaybackDurationCollector(private val fm: FloatingMiniManipulator) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        fm.bottomBar.setTextContent(fm.itemStore.stateFlow().value.curPosition, value)
        // 时长未知时禁止拖动进度条
        fm.bottomBar.seekBar.isEnabled = value > 0
    }
}
