/*
 * Shows or hides the finish view when the page's display status changes. It is visible only in
 * full screen, and only when the item has no max position (-1) or is at it.
 */
package com.alrivik.feature.player.ui.videopreview

import android.view.View
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import kotlinx.coroutines.flow.FlowCollector

internal class DisplayStatusEmitter(private val manipulator: VideoPreviewManipulator) : FlowCollector<DisplayStatus> {
    override suspend fun emit(value: DisplayStatus) {
        // Example: in full screen with maxPos 5 and curPosition 3 the view is hidden; with
        // curPosition 5, or with maxPos -1, it is shown.
        if (value is DisplayStatus.FullScreen && (manipulator.itemStore.state.value.maxPos == -1 || manipulator.itemStore.state.value.curPosition == manipulator.itemStore.state.value.maxPos)) {
            manipulator.finishView?.visibility = View.VISIBLE
        } else {
            manipulator.finishView?.visibility = View.GONE
        }
    }
}
