/*
 * Watches a player item for video errors by mapping the item store's state flow to its error flag
 * and feeding that to ErrorStateCollector.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.base.kmp_base.collectFlow
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout

/**
 * 收集播放器错误相关数据
 */
suspend fun collectErrorState(layout: MediaPlayerItemLayout, player: CDMediaPlayer) {
    val flow = layout.itemStore.stateFlow()
    collectFlow(
        VideoErrorFlow(flow),
        ErrorStateCollector(layout, player)
    )
}
