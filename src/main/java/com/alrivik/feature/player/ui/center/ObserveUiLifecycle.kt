/*
 * While resumed, this passes every emitted UI state to the manipulator's setup, restarting
 * collection on each resume.
 */
package com.alrivik.feature.player.ui.center

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

private suspend fun collectUiState(manipulator: CenterViewManipulator) {
    manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        manipulator.uiState.collect { state ->
            manipulator.setupUIState(state)
        }
    }
}
