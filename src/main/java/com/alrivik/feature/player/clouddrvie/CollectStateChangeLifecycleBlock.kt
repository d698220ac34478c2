/*
 * Runs play-position collection only while the layout is RESUMED; repeatOnLifecycle cancels it on
 * leaving that state and restarts it on each return.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout

class CollectStateChangeLifecycleBlock(private val layout: MediaPlayerItemLayout) {

    suspend fun execute() {
        layout.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            CollectStateChangeBlock(layout).execute()
        }
    }
}
