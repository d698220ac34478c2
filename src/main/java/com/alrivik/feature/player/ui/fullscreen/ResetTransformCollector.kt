/*
 * Shows or hides the reset-transform button on every emitted transform, controls-visibility and
 * lock triple. Each emission recomputes visibility from scratch, so the button follows only the
 * latest state.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.view.View
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerTransformInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.defaultPlayerTransformInfo
import kotlinx.coroutines.flow.FlowCollector

internal class ResetTransformCollector(
    private val manipulator: FullScreenManipulator
) : FlowCollector<Triple<PlayerTransformInfo, Boolean, LockStatus>> {
    override suspend fun emit(value: Triple<PlayerTransformInfo, Boolean, LockStatus>) {
        val (_, showManipulator, lockStatus) = value
        // This flag is read from the store's current state, not from the triple, so it reflects
        // the value at the moment of emission.
        val hasTransform = manipulator.itemStore.itemStateFlow().value.hasTransform
        // The reset button is only shown for a non-default transform while the controls are visible and unlocked
        manipulator.tipLayer.resetTransformBtn.visibility =
            if (hasTransform &&
                value.first != defaultPlayerTransformInfo &&
                showManipulator &&
                lockStatus == LockStatus.UNLOCK
            ) View.VISIBLE else View.GONE
    }
}
