/*
 * Refreshes the bottom bar's time labels each time a duration value is emitted, pairing it with
 * the current position read from the item store's latest state.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector
import player.time.TextFormatter

internal class PlaybackPositionCollector(private val manipulator: SeriesMiniManipulator) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        val duration = value
        manipulator.bottomBar.apply {
            // The emitted value is the duration, so the position comes from the store's current
            // state; the cast throws if that state is another type.
            val currentPosition = (manipulator.itemStore.itemStateFlow().value as CloudPlayerItemState).curPosition
            val durationText = synchronized(TextFormatter) {
                TextFormatter.formatDuration(duration.toLong(), false)
            }
            // 3600000 ms = one hour
            val isHourDuration = duration >= 3600000
            seekBar.setTimeLabels(
                TextFormatter.formatDuration(currentPosition.toLong(), isHourDuration),
                durationText,
                isHourDuration
            )
            // A zero or negative duration, such as one not yet known, leaves the seek bar
            // disabled.
            seekBar.isEnabled = duration > 0
        }
    }
}
