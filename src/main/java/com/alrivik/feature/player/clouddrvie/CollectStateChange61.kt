/*
 * Maps each item store state to its videoScaleMode and passes the values to
 * VideoScaleModeCollector, which applies them to the layout's video view adapter.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

class CollectStateChange61 (
    private val layout : CDMediaPlayer.MediaPlayerItemLayout
    ){


    suspend operator fun invoke() {
        layout.itemStore.stateFlow().map{
            it.videoScaleMode
        }.collectFlow(
            VideoScaleModeCollector(layout)
        )
    }

}
