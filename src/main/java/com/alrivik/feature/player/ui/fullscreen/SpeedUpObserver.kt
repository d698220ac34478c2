/*
 * While the screen is resumed, passes speed-up status and ratio changes to the speed-up view
 * collector.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun FullScreenManipulator.observeSpeedUp() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        collectFlow(
            itemStore.itemStateFlow().map {
                // The collector ignores this pair's contents, so the pair only signals that the
                // speed-up view should be redrawn.
                Pair(it.speedUpStatus, it.speedUpState.speedRatio)
            },
            SpeedUpViewCollector(this@observeSpeedUp)
        )
    }
}
