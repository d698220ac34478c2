/*
 * Turns each emitted playback position into the full-screen bottom bar's seek time and a 0–100
 * seek percentage. Updates are skipped while the current item's duration or the position is not
 * positive.
 */
package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.max
import kotlin.math.min

internal class ProgressCollector(
    private val manipulator: FullScreenManipulator,
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        if (manipulator.itemStore.stateFlow().value.curDuration > 0 && value > 0) {
            val duration = manipulator.itemStore.stateFlow().value.curDuration
            val d = max(0, min(duration, Int.MAX_VALUE))
            val p = max(0.0, min(value.toDouble(), d.toDouble())).toFloat()
            // The position is clamped to the duration first, so 30000 of 120000 gives 25, and
            // 150000 of 120000 gives 100.
            val progress = if (d > 0) (p * 100 / d).toInt() else 0
            manipulator.bottomBarView.setSeekTime(value, duration)
            manipulator.bottomBarView.setSeekProgress(progress, false)
        }
    }
}
