/*
 * Watches the item store's playFrom field and forwards it to a PlayFromCollector while the layout
 * is started.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun CDMediaPlayer.MediaPlayerItemLayout.collectPlayFrom(

) {
    // Cancels collection when the lifecycle drops below STARTED and restarts it on return;
    // suspends until destroyed.
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectFlow(
            itemStore.state.map { state -> state.playFrom},
            PlayFromCollector(this@collectPlayFrom)
        )
    }
}
