/*
 * Maps each item store state to its resizeMode and passes the values to ResizeModeCollector, which
 * sets them on the layout.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

class CollectStateChange71 (

    private val layout : CDMediaPlayer.MediaPlayerItemLayout
    )
{
    suspend operator fun invoke(){
        layout.itemStore.stateFlow().map {
            it.resizeMode
        }.collectFlow(
            ResizeModeCollector(layout)
        )
    }
}
