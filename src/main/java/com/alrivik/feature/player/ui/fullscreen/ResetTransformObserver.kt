/*
 * While the screen is resumed, passes only the transform, controls-visibility and lock fields of
 * the item state to the reset-button collector.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun FullScreenManipulator.observeResetTransform() {
    // Collection is cancelled below RESUMED and restarted on each resume, so the button is
    // re-evaluated when the screen returns.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        collectFlow(
            itemStore.itemStateFlow().map {
                Triple(it.playerTransformInfo, it.showManipulator, it.lockStatus)
            },
            ResetTransformCollector(this@observeResetTransform)
        )
    }
}
