/*
 * Reacts only to bottom-bar tips update events, ignoring every other page event, and passes their
 * tips data to the title bar.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import com.bririlin.kmp.base.kmp_base.mvi.MviEvent
import com.alrivik.feature.video.cloudcms.bartips.TipsData
import kotlinx.coroutines.flow.FlowCollector
import app.cloudvideo.PlayerEvent2.UpdateCurFullPlayerBottomBarTips

internal class TipsCollector(
    private val manipulator: FullScreenManipulator,
) : FlowCollector<MviEvent> {

    override suspend fun emit(value: MviEvent) {
        if (value is UpdateCurFullPlayerBottomBarTips) {
            // 非前台时先刷新小贴士的显示状态, 投屏时不显示
            if (manipulator.lifecycle.currentState != Lifecycle.State.RESUMED) {
                // The first argument is true only when the current item is not being projected.
                manipulator.titleBarView
                    .updateCloudTips(!manipulator.itemStore.stateFlow().value.projection.isProjection(), true, false)
            }
            // Runs in every lifecycle state. The cast throws if tipsData is not a TipsData.
            manipulator.titleBarView.setCloudTipsData(value.tipsData as TipsData, value.useCmsData)
        }
    }
}
