/*
 * Starts the CollectStateChange61 video scale mode collection on every resume and cancels it on
 * pause; invoke stays suspended until the lifecycle is destroyed.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class CollectStateChange6 (
    private val layout : CDMediaPlayer.MediaPlayerItemLayout
    ){

    suspend operator fun invoke() {
        layout.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            CollectStateChange61(layout)()
        }
    }

}
