package com.alrivik.feature.player.ui.center

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

/**
 * Collects the current playback position from the item state while the lifecycle is resumed.
 */
internal class PositionUpdates(
    private val manipulator: CenterViewManipulator,
) {
    suspend fun start() {
        // repeatOnLifecycle suspends until the lifecycle is destroyed, cancelling collection when
        // it leaves RESUMED and restarting it on the next resume, so start never returns early.
        manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            manipulator.itemStore.stateFlow()
                .map { it.curPosition }
                .collectFlow(SeekPositionCollector(manipulator))
        }
    }
}
