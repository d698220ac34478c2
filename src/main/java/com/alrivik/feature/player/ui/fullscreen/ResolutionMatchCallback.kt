/*
 * A true value reports a successful resolution switch to the item store, but only when the
 * resolution in the stored event matches the item's current resolution by name. A false value or a
 * name mismatch does nothing.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.webkit.ValueCallback
import app.cloudvideo.PlayerEvent
import com.bririlin.kmp.base.kmp_base.mvi.MviEvent
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

class ResolutionMatchCallback(
    val stateStore: MviEvent,
    val manipulator: FullScreenManipulator
) : ValueCallback<Boolean> {

    override fun onReceiveValue(value: Boolean) {
        if (value) {
            // stateStore must be a RequestApplyAIResolutionAnimation; any other MviEvent makes
            // this cast throw ClassCastException.
            val data = stateStore as PlayerEvent.RequestApplyAIResolutionAnimation
            if (data.resolution.originName ==
                    (manipulator.itemStore.state.value as CloudPlayerItemState).currentResolution?.name
            ) {
                manipulator.itemStore.sendEffect(
                    PlayerEvent.OnResolutionSwitchSuccess(data.resolution)
                )
            }
        }
    }
}
