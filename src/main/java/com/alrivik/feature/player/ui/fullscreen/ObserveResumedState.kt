package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * Suspends until the lifecycle is destroyed; the block runs afresh on each resume.
 */
internal suspend fun FullScreenManipulator.observeResumedState() {
    // Each time the lifecycle leaves RESUMED, the running block is cancelled and restarted on the
    // next resume.
    this.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        this@observeResumedState.resumedStateBlock(this)
    }
}
