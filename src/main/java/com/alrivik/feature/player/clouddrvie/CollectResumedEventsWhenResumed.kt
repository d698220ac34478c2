/*
 * Collects resumed events only while the lifecycle is RESUMED, passing the repeatOnLifecycle
 * block's own scope, which is cancelled on leaving RESUMED.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun CDMediaPlayer.MediaPlayerItemLayout.collectResumedEventsWhenResumed(player: CDMediaPlayer) {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        collectResumedEvents(player, this)
    }
}
