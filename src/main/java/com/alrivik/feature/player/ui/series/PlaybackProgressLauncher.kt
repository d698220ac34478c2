/*
 * While the lifecycle is at least RESUMED, this follows distinct playback positions and refreshes
 * the seek bar's time labels and percentage progress. It only does so once both the position and
 * the duration are positive. Collection is cancelled below RESUMED and restarts on each resume,
 * and run suspends until the lifecycle is destroyed.
 */
package com.alrivik.feature.player.ui.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import player.time.TextFormatter

internal class PlaybackProgressLauncher(private val manipulator: SeriesMiniManipulator) {
    suspend fun run(): Unit = manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        manipulator.itemStore.itemStateFlow()
            .map { (it as CloudPlayerItemState).curPosition }
            .distinctUntilChanged()
            .collect {
                val duration = (manipulator.itemStore.itemStateFlow().value as CloudPlayerItemState).curDuration
                if (duration > 0
                    && it > 0
                ) manipulator.bottomBar.apply {
                    // The duration is read again inside the block, then clamped to zero or more
                    // for the progress math.
                    val latestDuration = (manipulator.itemStore.itemStateFlow().value as CloudPlayerItemState).curDuration
                    val currentDuration = latestDuration.coerceAtLeast(0)
                    // The position is clamped to the range from 0 to the duration, so a position
                    // past the end gives 100.
                    val currentPosition = it.toDouble().coerceAtMost(currentDuration.toDouble()).coerceAtLeast(0.0)
                    // For example, position 30000 and duration 120000 give 30000 * 100 / 120000 =
                    // 25, and the result is truncated to Int.
                    val progress = if (currentDuration > 0) (currentPosition.toFloat() * 100 / currentDuration).toInt() else 0
                    run {
                        val durationText = synchronized(TextFormatter) {
                            TextFormatter.formatDuration(latestDuration.toLong(), false)
                        }
                        // 3600000 ms = one hour
                        val isHourDuration = latestDuration >= 3600000
                        // The position label uses the raw position, not the clamped one.
                        seekBar.setTimeLabels(
                            TextFormatter.formatDuration(it.toLong(), isHourDuration),
                            durationText,
                            isHourDuration
                        )
                    }
                    seekBar.setSeekProgress(progress, false)
                }
            }
    }
}
