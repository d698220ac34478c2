/*
 * Timer task that passes the item's current playback position to SeekIntelligenceHelper on each
 * tick.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.util.SeekIntelligenceHelper
import kotlinx.coroutines.launch
import java.util.TimerTask

/**
 * 将当前播放位置交给 SeekIntelligenceHelper 的 TimerTask
 */
class SeekRefreshTask(private val manipulator: FullScreenManipulator) : TimerTask() {

    override fun run() {
        // The position is read on the timer thread before launching, so it reflects the tick time.
        val currentPosition = manipulator.itemStore.state.value.curPosition.toLong()
        manipulator.itemStore.scope.launch {
            SeekIntelligenceHelper.addSeekMidTime(currentPosition)
        }
    }
}
