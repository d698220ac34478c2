/*
 * Shows or hides the bottom bar's anthology button from page state, but only while the
 * manipulator's lifecycle is resumed.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun FullScreenManipulator.bindBottomBar() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        ShowAnthologyMapFlow(pageStore.stateFlow())
            .collect(BottomBarVisibilityCollector(this@bindBottomBar))
    }
}
