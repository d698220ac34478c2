/*
 * Pushes the time and battery level from page state to the status bar while started. A null state
 * shows "00:00" and level 50, and equal states are skipped.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal suspend fun FullScreenManipulator.observeStatusBarWhileStarted() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        pageStore.stateFlow().map { it.statusBarState }.distinctUntilChanged().collect {
            statusBarView.setTime(it?.time ?: "00:00")
            statusBarView.setBatteryLevel(it?.battery ?: 50)
        }
    }
}
