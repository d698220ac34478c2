/*
 * Takes play positions in milliseconds, offers each to tryJumpVideoTail, and posts a position
 * notification only when the whole second changes.
 */
package com.alrivik.feature.player.clouddrvie

import kotlinx.coroutines.flow.FlowCollector
import event.NotificationIds

class PlayPositionCollector(
    private val layout: CDMediaPlayer.MediaPlayerItemLayout,
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        layout.tryJumpVideoTail(value)

        val secondNow = value / 1000
        // For example, 1500 and 1999 both give second 1, so only the first posts.
        if (layout.lastPlaySecond != secondNow) {
            layout.lastPlaySecond = secondNow
            layout.sendNotification(NotificationIds.PLAY_POSITION_CHANGED, hashMapOf<String, Any>("playPos" to secondNow))
        }
    }
}
