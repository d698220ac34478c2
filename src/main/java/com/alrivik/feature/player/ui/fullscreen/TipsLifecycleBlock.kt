/*
 * Collects tips events while the lifecycle is at least CREATED, so events also arrive when the
 * screen is not resumed. repeatOnLifecycle cancels the collection and returns once the lifecycle
 * is destroyed.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal class TipsLifecycleBlock(
    private val manipulator: FullScreenManipulator,
) {

    suspend fun run() {
        manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
            TipsCollectionBlock(manipulator).run()
        }
    }
}
