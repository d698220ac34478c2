package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.base.kmp_base.collectFlow
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import kotlinx.coroutines.flow.map

class CollectStateChangeBlock(private val layout: MediaPlayerItemLayout) {

    suspend fun execute() {
        // Every emitted state is copied with needRequestSubtitleDownload forced to true before
        // reaching the collector.
        layout.itemStore.state.map {
            it.copy(needRequestSubtitleDownload = true)
        }.collectFlow(PlayPositionCollector(layout))
    }
}
