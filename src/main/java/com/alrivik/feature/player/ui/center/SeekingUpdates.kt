package com.alrivik.feature.player.ui.center

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

/**
 * Collects the seeking flag from the item state while the lifecycle is resumed.
 */
internal class SeekingUpdates(
    private val manipulator: CenterViewManipulator,
) {
    suspend fun start() {
        // Collection stops below RESUMED and restarts on resume, so the latest seeking flag is
        // collected again each time the view comes back.
        manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            manipulator.itemStore.stateFlow()
                .map { it.seeking }
                .collectFlow(SeekingCollector(manipulator))
        }
    }
}
