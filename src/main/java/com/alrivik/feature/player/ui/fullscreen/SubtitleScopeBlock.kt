/*
 * Collects subtitle text only while RESUMED: repeatOnLifecycle cancels collection below that state
 * and starts a fresh SubtitleLifecycleBlock on each resume.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class SubtitleScopeBlock(
    private val manipulator: FullScreenManipulator
) {
    suspend fun run() {
        manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            SubtitleLifecycleBlock(manipulator).collect()
        }
    }
}
