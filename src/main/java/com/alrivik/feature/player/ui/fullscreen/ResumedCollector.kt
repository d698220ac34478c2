package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * Collection runs only while the lifecycle is at least RESUMED; it is cancelled on pause and
 * restarted from scratch on each resume.
 */
internal suspend fun FullScreenManipulator.collectOnResumed() =
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        resumedCollector()
    }
