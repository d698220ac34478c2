/*
 * Refreshes the manipulator's speed-up view on each play URL emitted from item state while
 * resumed.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow

internal suspend fun FullScreenManipulator.bindSpeedUpText() {
    // Collection restarts on each resume and is cancelled below RESUMED.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        collectFlow(
            PlayUrlFlow(itemStore.stateFlow()),
            SpeedTextCollector(this@bindSpeedUpText)
        )
    }
}
