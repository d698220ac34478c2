/*
 * Swaps the bottom bar's play button icon to match the item's play status as values arrive from
 * observePlayStatus.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.flow.FlowCollector

internal class PlayStatusCollector(
    private val manipulator: SeriesMiniManipulator
) : FlowCollector<PlayStatus> {
    override suspend fun emit(value: PlayStatus) {
        // Only PLAYING shows the pause icon; every other status falls to the else branch and shows
        // play.
        when (value) {
            PlayStatus.PLAYING-> {
                manipulator.bottomBar.playButton.setImageDrawable(ResourceUtil.getSvgDrawable("video_pause.svg"))
            }

            else -> {
                manipulator.bottomBar.playButton.setImageDrawable(ResourceUtil.getSvgDrawable("video_play.svg"))
            }
        }
    }
}
