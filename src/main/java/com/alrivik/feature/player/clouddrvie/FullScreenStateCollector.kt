/*
 * Applies each display status to the layout: FullScreen switches it to full screen, any other
 * status switches it to float, and triggerApolloManualStat runs after either switch.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import kotlinx.coroutines.flow.FlowCollector

internal class FullScreenStateCollector(private val layout: MediaPlayerItemLayout) : FlowCollector<DisplayStatus> {
    override suspend fun emit(value: DisplayStatus) {
        if (value is DisplayStatus.FullScreen) {
            layout.switchToFullScreen()
        } else {
            layout.switchToFloat()
        }
        layout.triggerApolloManualStat()
    }
}
