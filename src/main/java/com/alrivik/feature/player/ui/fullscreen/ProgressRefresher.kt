/*
 * When run, copies the store's playback position into the bottom bar's seek progress as a
 * percentage.
 */
package com.alrivik.feature.player.ui.fullscreen

internal class ProgressRefresher(private val manipulator: FullScreenManipulator) : Runnable {
    override fun run() {
        if (manipulator.itemStore.state.value.curDuration > 0) {
            // Example: position 30000, duration 120000 gives 25; the result is truncated, not
            // rounded.
            val progress = (manipulator.itemStore.state.value.curPosition / manipulator.itemStore.state.value.curDuration.toFloat() * 100).toInt()
            manipulator.bottomBarView.setSeekProgress(progress, false)
            manipulator.bottomBarView.invalidate()
        }
    }
}
