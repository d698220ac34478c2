/*
 * Translates each emitted model VideoScaleMode into the matching VideoConstant scale mode and sets
 * it on the layout's video view adapter.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import com.alrivik.feature.video.constant.VideoConstant
import kotlinx.coroutines.flow.FlowCollector

class VideoScaleModeCollector(
    private val layout : CDMediaPlayer.MediaPlayerItemLayout
    ) : FlowCollector<VideoScaleMode>{
    override suspend fun emit(value: VideoScaleMode) {
        // FIT and FIT_WITH_CROPPING map to the constants of the same name, and any other value
        // falls back to FIT_WITH_STRETCH.
        layout.videoViewAdapter.setScaleMode(when(value){
            VideoScaleMode.FIT -> VideoConstant.VideoScaleMode.FIT
            VideoScaleMode.FIT_WITH_CROPPING -> VideoConstant.VideoScaleMode.FIT_WITH_CROPPING
            else -> VideoConstant.VideoScaleMode.FIT_WITH_STRETCH
        }
        )
    }

}
