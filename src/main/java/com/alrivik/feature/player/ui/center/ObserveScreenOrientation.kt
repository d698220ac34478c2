/*
 * Sets the center view's layout from the page store's screen orientation while the lifecycle is
 * resumed: portrait layout for PORTRAIT, the other layout for any other value.
 */
package com.alrivik.feature.player.ui.center

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.distinctUntilChanged

suspend fun CenterViewManipulator.observeScreenOrientation() {
    // Each resume starts a new collection, so the first orientation after a resume passes
    // distinctUntilChanged even if it has not changed.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        (pageStore.stateFlow().map { it.screenOrientation }).distinctUntilChanged()
            .collect { s ->
                centerView.setLayout(s == ScreenOrientation.PORTRAIT)
            }
    }
}
