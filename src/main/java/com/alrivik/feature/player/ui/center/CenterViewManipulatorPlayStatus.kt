/*
 * Sends each play status from the item store to a PlayStatusCollector while the lifecycle is
 * resumed.
 */
package com.alrivik.feature.player.ui.center

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun CenterViewManipulator.observePlayStatus() {
    // Collection restarts on each return to RESUMED and is cancelled when the lifecycle drops
    // below it.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        val playStatus = itemStore.stateFlow().map {
            it.playStatus
        }
        collectFlow(playStatus, PlayStatusCollector(this@observePlayStatus))
    }
}
