/*
 * Feeds the item store's resume flag to a ResumeStateCollector, with collection running only while
 * the layout's lifecycle is at least CREATED and cancelled below it.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun CDMediaPlayer.MediaPlayerItemLayout.collectCreatedState(
    player: CDMediaPlayer,
) {
    lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
        itemStore.state.map { it.resume }
            .collectFlow(ResumeStateCollector(this@collectCreatedState, player))
    }
}
