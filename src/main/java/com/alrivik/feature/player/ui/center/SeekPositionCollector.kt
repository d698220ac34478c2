/*
 * Shows seek hints for each position emitted while the item store reports seeking, and ignores
 * positions emitted at any other time. Without preview sprites, it shows a forward or backward
 * arrow at the position. With sprites, it requests a preview frame and shows the position and
 * total duration in the preview hint view.
 */
package com.alrivik.feature.player.ui.center

import android.view.View
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.flow.FlowCollector
import video.preview.PreviewSpriteCache
import app.video.VideoUtil

class SeekPositionCollector(private  val manipulator: CenterViewManipulator): FlowCollector<Int> {
    override suspend fun emit(position: Int) {
        if (!manipulator.itemStore.stateFlow().value.seeking) return
        // An equal position counts as backward, so 5000 against a pre-drag 5000 shows the backward
        // arrow.
        val isForward = position > manipulator.itemStore.stateFlow().value.beforeDragPosition
        val arrow = if (isForward) ResourceUtil.getDrawable("video_forward.svg") else ResourceUtil.getDrawable("video_backward.svg")
        val playInfo = manipulator.itemStore.stateFlow().value.playInfo
        val seekPreviewData = playInfo?.seekPreviewData
        val previewList = seekPreviewData?.previewSpriteInfoList
        // Without preview sprites only the direction arrow is shown
        if (playInfo == null || seekPreviewData == null || previewList.isNullOrEmpty()) {
            manipulator.centerView.showHintWithImage(arrow, position)
            return
        }
        // The frame is delivered to a SeekPreviewCallback for this manipulator, not returned here.
        PreviewSpriteCache.getPreviewFrame(manipulator.itemStore.stateFlow().value.playInfo?.seekPreviewData!!, position, SeekPreviewCallback(manipulator))
        manipulator.centerView.seekPreviewHintView?.setPreviewPosition(VideoUtil.formatDuration(position.toLong()))
        // The slash prefix makes the duration read as "position/duration" after the position text.
        manipulator.centerView.seekPreviewHintView?.setDuration("/%s".format(VideoUtil.formatDuration(manipulator.itemStore.stateFlow().value.curDuration.toLong())))
        manipulator.centerView.seekPreviewHintView?.setVisibility(View.VISIBLE)
    }
}
