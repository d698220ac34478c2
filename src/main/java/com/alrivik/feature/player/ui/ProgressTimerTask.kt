/*
 * A timer task that reads the current playback position from the item store's state and records it
 * through SeekIntelligenceHelper.
 */
package com.alrivik.feature.player.ui

import com.bririlin.kmp.kmp_clouddrive.video.util.SeekIntelligenceHelper
import java.util.TimerTask
import kotlinx.coroutines.launch

class ProgressTimerTask(private val manipulator: Manipulator) : TimerTask() {

    override fun run() {
        val currentPosition = manipulator.itemStore.stateFlow().value.curPosition
        // The position is read on the timer thread, but recording is launched in the store's
        // scope.
        manipulator.itemStore.scope.launch {
            SeekIntelligenceHelper.addSeekMidTime(currentPosition.toLong())
        }
    }
}
