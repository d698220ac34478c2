/*
 * Forwards each Boolean delivered through this ValueCallback to the manipulator's store as an
 * OnDolbyAnimationEnd effect.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.webkit.ValueCallback
import app.cloudvideo.PlayerEvent

class FullScreenStateCallback(private val manipulator: FullScreenManipulator) :
    ValueCallback<Boolean> {
    override fun onReceiveValue(value: Boolean) {
        manipulator.itemStore.sendEffect(PlayerEvent.OnDolbyAnimationEnd(value))
    }
}
