/*
 * Keeps the layout's full-screen or floating mode in step with the page store's display status.
 * repeatOnLifecycle runs the collection only while the layout is resumed and restarts it on each
 * resume.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout

/**
 * 收集播放器页面的状态变化
 */
suspend fun collectStateChange(layout: MediaPlayerItemLayout, player: CDMediaPlayer) {
    layout.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        collectFlow(
            DisplayStatusFlow(player.pageStore.stateFlow()),
            FullScreenStateCollector(layout)
        )
    }
}
