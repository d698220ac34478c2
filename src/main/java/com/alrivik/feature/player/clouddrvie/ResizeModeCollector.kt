/*
 * Applies each emitted ResizeMode to the layout by passing its valueData to setResizeMode.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import kotlinx.coroutines.flow.FlowCollector

class ResizeModeCollector(
    private val layout : CDMediaPlayer.MediaPlayerItemLayout
    ) : FlowCollector<ResizeMode>{
    /**
     * Runs once for each upstream value, in order.
     */
    override suspend fun emit(value: ResizeMode) {
        layout.setResizeMode(value.valueData)
    }
}
