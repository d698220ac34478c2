/*
 * Runs collectStateChangeResumedBlock for the given player each time the layout reaches RESUMED,
 * and cancels it when the layout is paused.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun CDMediaPlayer.MediaPlayerItemLayout.collectStateChangeResumed(
    player: CDMediaPlayer
) = lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
    collectStateChangeResumedBlock(this@collectStateChangeResumed, player)
}
