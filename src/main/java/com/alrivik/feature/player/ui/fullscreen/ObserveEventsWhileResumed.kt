/*
 * Collects item store events only while RESUMED; repeatOnLifecycle cancels collection on leaving
 * and restarts it on return.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun FullScreenManipulator.observeEventsWhileResumed() {
    this.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        this@observeEventsWhileResumed.collectEvents()
    }
}
