/*
 * Sends playback position to the UI: while RESUMED, it maps item states to curDuration, skips
 * consecutive equal values and passes the rest to PlaybackPositionCollector.
 */
package com.alrivik.feature.player.ui.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * 播放进度监听器，仅保留 curDuration 的差异以通知 UI
 */
internal class PlaybackPositionObserver(private val manipulator: SeriesMiniManipulator) {
    /**
     * Suspends until the lifecycle ends and restarts collection on every return to RESUMED.
     */
    suspend fun observe() =
        manipulator.lifecycle.repeatOnLifecycle(state = Lifecycle.State.RESUMED) {
            // Read again on each restart.
            val flow = manipulator.itemStore.stateFlow()

            // For example, curDuration values 5, 5, 6 reach the collector as 5, then 6.
            PlaybackPositionFlow(upstream = flow).distinctUntilChanged().collect(
                collector = PlaybackPositionCollector(manipulator = manipulator)
            )
        }
}
