/*
 * Runs CollectStateChange51 against the layout each time its lifecycle reaches RESUMED, and
 * cancels that run when the lifecycle drops below RESUMED.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class CollectStateChange5 (
    private val layout : CDMediaPlayer.MediaPlayerItemLayout
){

    suspend operator fun invoke() {
        layout.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            CollectStateChange51(layout)()
        }
    }
}
