package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * Runs the block only while the lifecycle is at least RESUMED, cancelling it on pause and
 * restarting it on each resume.
 */
internal suspend fun FullScreenManipulator.observeResumedBlock17() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        resumedBlock17()
    }
}

/**
 * Any change of the subtitle panel status refreshes the bars.
 */
internal suspend fun FullScreenManipulator.resumedBlock17() {
    PanelStatusLifecycleBlock(this).collect()
}
