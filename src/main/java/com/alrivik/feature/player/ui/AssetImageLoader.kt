package com.alrivik.feature.player.ui

import app.cloudplayer.PlayerItemUpdate

/**
 * The tap action that shows or hides the player controls (GestureEventCollector runs it on a
 * single tap in landscape, or on a double tap when double-tap pause is off): flips the item's
 * showManipulator flag, which the manipulator's views follow, and restarts the auto-hide countdown
 * when the controls come in.
 */
internal class AssetImageLoader(private val manipulator: Manipulator) : () -> Unit {
    override fun invoke() {
        val show = !manipulator.itemStore.state.value.showManipulator
        manipulator.itemStore.dispatch(PlayerItemUpdate(showManipulator = show))
        if (show) {
            manipulator.scheduleAutoHide()
        }
    }
}
