package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.base.kmp_base.collectFlow
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout

class CollectStateChangeBlock(private val layout: MediaPlayerItemLayout) {

    suspend fun execute() {
        // Every emitted state is reduced to its play position before reaching the collector.
        PlayPositionMapFlow(layout.itemStore.state).collectFlow(PlayPositionCollector(layout))
    }
}
