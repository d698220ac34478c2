/*
 * Shows the current video duration in the floating controls. While the manipulator is resumed, it
 * passes each distinct duration from the store to PlaybackDurationCollector.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * 同步视频时长
 */
internal suspend fun FloatingMiniManipulator.collectDurationWhileResumed() {
    // Below RESUMED the block is cancelled; on the next resume it restarts and the current
    // duration is emitted again.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        itemStore.stateFlow()
            .map { it.curDuration }
            .distinctUntilChanged()
            .collect(PlaybackDurationCollector(this@collectDurationWhileResumed))
    }
}
