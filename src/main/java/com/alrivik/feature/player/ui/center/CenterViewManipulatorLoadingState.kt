/*
 * Feeds the item store's loading state to a LoadingStateCollector while the manipulator's
 * lifecycle is resumed.
 */
package com.alrivik.feature.player.ui.center

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal suspend fun CenterViewManipulator.observeLoadingState() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        val currentIsBuffering =
            itemStore.stateFlow().loadingStatePairs().distinctUntilChanged()
        currentIsBuffering.collect(LoadingStateCollector(this@observeLoadingState))
    }
}
