/*
 * Turns each new position into a whole percentage of the stored duration and updates the bottom
 * bar text and seek bar progress.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.max
import kotlin.math.min

internal class PlaybackPositionCollector(private val fm: FloatingMiniManipulator) :
    FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // A duration or position of zero or less is ignored, so the bar keeps its last values.
        if (fm.itemStore.stateFlow().value.curDuration > 0 && value > 0) {
            val curDuration = fm.itemStore.stateFlow().value.curDuration
            val duration = max(0, min(curDuration, Int.MAX_VALUE))
            // The position is clamped to 0..duration. For example, 30000 of 120000 gives 25, and
            // 150000 clamps to 100.
            val position = max(0.0, min(value.toDouble(), duration.toDouble()))
            // 进度按百分比计算
            val progress = if (duration > 0) (position.toFloat() * 100 / duration).toInt() else 0
            fm.bottomBar.setTextContent(value, curDuration)
            fm.bottomBar.seekBar.setLoadingProgress(progress, false)
        }
    }
}
