/*
 * Takes anchor play data from a flow and passes it to the bottom bar's seek bar. It does this only
 * when VideoAnchorManager judges the current duration and page state eligible.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorPlayData
import kotlinx.coroutines.flow.FlowCollector
import video.config.VideoAnchorManager

/**
 * 接收 anchorPlayData，满足条件时写入 SeekBar
 */
class AnchorDataCollector(
    private val manipulator: FullScreenManipulator
) : FlowCollector<VideoAnchorPlayData?> {

    override suspend fun emit(value: VideoAnchorPlayData?) {
        if (VideoAnchorManager.isDurationEligible(
                manipulator.itemStore.state.value.curDuration,
                manipulator.pageStore.state.value
            )
        ) {
            // A null value is forwarded as is; if the inner seekBar is null, nothing is set.
            manipulator.bottomBarView.seekBar.seekBar?.setAnchorData(value)
        }
    }
}
