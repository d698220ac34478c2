/*
 * Calls play again if the player reports that it is playing. Then it waits for a flush with a
 * trace task that carries the play start time and the load duration.
 */
package com.alrivik.feature.videotemplate.player

class WaitFlushedAction(
    private val player: AiVideoTemplatePlayer,
    private val playStartTime: Long,
    private val loadDuration: Long,
) {

    suspend operator fun invoke() {
        if (player.isPlaying()) {
            player.play()
        }
        player.waitFlushed(
            TraceReportTask(
                playStartTime,
                loadDuration,
                player,
            )
        )
    }
}
