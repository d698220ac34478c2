/*
 * Runs resumedStateBlock while the layout is RESUMED, cancelling on pause and restarting on each
 * resume.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun CDMediaPlayer.MediaPlayerItemLayout.collectResumedState(
) {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        resumedStateBlock(this)
    }
}
