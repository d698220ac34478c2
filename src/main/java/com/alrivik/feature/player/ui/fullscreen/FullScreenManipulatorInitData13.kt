package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * Collection runs only while resumed and restarts on each resume, so the latest state is
 * reapplied.
 */
private suspend fun FullScreenManipulator.initData13() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        initData13Resumed()
    }
}
