/*
 * Collects title updates only while the lifecycle is RESUMED. Each resume starts a fresh
 * collection and each pause cancels it, until the lifecycle is destroyed.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal class TitleLifecycleBlock(
    private val manipulator: FullScreenManipulator,
) {

    suspend fun run() {
        manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            TitleCollectionBlock(manipulator).run()
        }
    }
}
