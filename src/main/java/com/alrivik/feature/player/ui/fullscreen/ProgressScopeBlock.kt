/*
 * Collects progress only while RESUMED: repeatOnLifecycle cancels collection when the lifecycle
 * drops below that state and restarts it on each resume.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class ProgressScopeBlock(
    private val manipulator: FullScreenManipulator
) {
    suspend fun run() {
        manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            ProgressLifecycleBlock(manipulator).collect()
        }
    }
}
