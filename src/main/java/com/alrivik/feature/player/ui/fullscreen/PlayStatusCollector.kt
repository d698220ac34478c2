/*
 * Mirrors play status onto the bottom bar's play button: PLAYING calls setPlayState(false), every
 * other status calls setPlayState(true), and a missing play button is skipped silently.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import kotlinx.coroutines.flow.FlowCollector

internal class PlayStatusCollector(
    private val manipulator: FullScreenManipulator,
) : FlowCollector<PlayStatus> {
    override suspend fun emit(value: PlayStatus) {
        when (value) {
            PlayStatus.PLAYING -> manipulator.bottomBarView.getPlayButton()?.setPlayState(false)
            else -> manipulator.bottomBarView.getPlayButton()?.setPlayState(true)
        }
    }
}
