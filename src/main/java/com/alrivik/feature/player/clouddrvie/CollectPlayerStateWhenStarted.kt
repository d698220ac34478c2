/*
 * Runs collectPlayerState only while the lifecycle is at least STARTED, restarting collection each
 * time it returns to STARTED.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun CDMediaPlayer.MediaPlayerItemLayout.collectPlayerStateWhenStarted(player: CDMediaPlayer) {
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectPlayerState(player)
    }
}
