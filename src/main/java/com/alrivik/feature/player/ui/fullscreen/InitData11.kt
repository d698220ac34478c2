/*
 * While the lifecycle is resumed, wraps the item state flow in ProgressFlow and passes each
 * changed value to a ProgressCollector built on the same manipulator.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged

suspend fun initData11(manipulator: FullScreenManipulator) {
    manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        val curPositionFlow = ProgressFlow(manipulator.itemStore.itemStateFlow())
        // Consecutive equal values are dropped, so the collector runs only when the value changes.
        curPositionFlow.distinctUntilChanged().collect(
            ProgressCollector(manipulator)
        )
    }
}
