/*
 * While resumed, maps the item store's state to its seeking flag and feeds each value to a
 * ParentTouchCollector for the manipulator.
 */
package com.alrivik.feature.player.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

/**
 * 观察Seeking状态
 */
internal class SeekingStateWatcher(private val manipulator: Manipulator) {
    suspend fun run() =
        manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            // map keeps repeated values, so the collector may see the same seeking value twice.
            manipulator.itemStore.stateFlow().map { it.seeking }
                .collectFlow(ParentTouchCollector(manipulator))
        }
}
