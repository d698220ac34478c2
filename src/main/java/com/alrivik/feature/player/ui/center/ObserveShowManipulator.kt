/*
 * While resumed, this watches whether the player controls are shown.
 */
package com.alrivik.feature.player.ui.center

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.cloudvideo.PlayerEvent
import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.map

private suspend fun observeShowManipulator(manipulator: CenterViewManipulator) {
    manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        manipulator.itemStore.stateFlow().map {
            (it as CloudPlayerItemState).showManipulator
        }.collectFlow {
            // Each hidden value, including the current one replayed on every resume, sends an
            // effect that closes the speed panel.
            if (!it) {
                manipulator.itemStore.sendEffect(PlayerEvent.OnShowPlaySpeedPanel(false))
            }
        }
    }
}
