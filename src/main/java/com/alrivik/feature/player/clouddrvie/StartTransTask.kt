/*
 * Timer task that asks the layout to request play info whenever the timer fires.
 */
package com.alrivik.feature.player.clouddrvie

import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import java.util.TimerTask

class StartTransTask(private val layout: MediaPlayerItemLayout) : TimerTask() {
    override fun run() {
        layout.requestPlayInfo()
    }
}
