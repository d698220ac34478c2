/*
 * Installs a render result on the player: stores its PAG file and timeline, attaches a timeline
 * host and sets the player's duration.
 */
package com.alrivik.feature.videotemplate.player

import renvavan.AiVideoTemplateRenderer

class LoadPagFileAction(
    private val player: AiVideoTemplatePlayer,
    private val result: AiVideoTemplateRenderer.RenderResult,
) {

    suspend operator fun invoke() {
        player.pagFile = result.pagFile
        player.timeline = result.pagTimeline
        player.timeline?.setPagTimelineHost(TimelineHost(player))
        player.pagFile?.apply {
            // duration() is divided by 1000, so 5000000 becomes 5000. If pagFile is null, the
            // duration is left unchanged.
            val duration = duration() / 1000
            player.setDuration(duration.toInt())
        }
    }
}
