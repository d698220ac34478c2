/*
 * Forwards the item store's showManipulator field to a ShowManipulatorCollector, but only while
 * the layout is resumed.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun CDMediaPlayer.MediaPlayerItemLayout.collectShowManipulator(
    ) {
    // RESUMED, not STARTED, so collection stops as soon as the layout is paused.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        collectFlow(
            itemStore.state.map { state -> state.showManipulator},
            ShowManipulatorCollector(this@collectShowManipulator)
        )
    }
}
