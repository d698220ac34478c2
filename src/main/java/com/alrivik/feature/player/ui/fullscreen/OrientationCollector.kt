/*
 * Relayouts the full-screen overlay for each emitted orientation and reports exposure stats. Any
 * value other than PORTRAIT takes the landscape path. Both branches read the lock, projection, DL
 * and cloud-guest flags from the manipulator's item and page stores at emit time, so the layout
 * depends on store state as well as orientation. Either branch then refreshes the audio-track
 * button, the bars and the speed-up view, and schedules a delayed progress refresh.
 */
package com.alrivik.feature.player.ui.fullscreen

import app.cloudvideo.create
import airship.callback.StatDispatcher
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoStatIds
import com.ucweb.common.util.thread.ThreadManager
import kotlinx.coroutines.flow.FlowCollector

/**
 * Screen orientation collector.
 * Handles orientation change: title bar layout, status bar compact, side bar buttons,
 * bottom bar portrait, AI stat, speed up view, bar sync.
 */
internal class OrientationCollector(private val manipulator: FullScreenManipulator) : FlowCollector<ScreenOrientation> {
    override suspend fun emit(value: ScreenOrientation) {
        if (value == ScreenOrientation.PORTRAIT) {
            manipulator.titleBarView.updateOrientationLayout(true, false)
            // Cloud tips are enabled only while the item is not projecting, and the landscape
            // branch repeats this check.
            manipulator.titleBarView.updateCloudTips(!manipulator.itemStore.state.value.projection.isProjection(), true, false)
            manipulator.statusBarView.setCompact(true)
            val showLockButton = manipulator.itemStore.state.value.lockStatus == LockStatus.LOCKED
            val isPortrait = true // portrait
            // The last flag is true when the item plays DL or the page is a cloud guest.
            manipulator.sideBarView.updateButtons(isPortrait, showLockButton, false, manipulator.itemStore.state.value.isPlayDL || manipulator.pageStore.state.value.isCloudGuest)
            manipulator.bottomBarView.setPortraitLayout(true)
            manipulator.updateSvipPlusTipBtn(true)
            // Portrait always exposes the AI tool stat here; the later landscape-only check cannot
            // report it a second time.
            KmpVideoUtStatHelper.instance.buildCommonParams(create(manipulator.pageStore, manipulator.itemStore)).let { params ->
                StatDispatcher.instance.expose(VideoStatIds.videotoolAi, params)
            }
        } else {
            // Landscape mode
            if (manipulator.titleBarView.aiEntryBtn?.isShown == false) {
                KmpVideoUtStatHelper.instance.buildCommonParams(create(manipulator.pageStore, manipulator.itemStore)).let { params ->
                    StatDispatcher.instance.expose(VideoStatIds.videotoolResolutionAi, params)
                }
            }
            manipulator.titleBarView.updateOrientationLayout(false, false)
            manipulator.titleBarView.updateCloudTips(!manipulator.itemStore.state.value.projection.isProjection(), true, false)
            manipulator.statusBarView.setCompact(false)
            val showLockButton = manipulator.itemStore.state.value.lockStatus == LockStatus.LOCKED
            val isPortrait = false // landscape
            manipulator.sideBarView.updateButtons(isPortrait, showLockButton, false, manipulator.itemStore.state.value.isPlayDL || manipulator.pageStore.state.value.isCloudGuest)
            manipulator.bottomBarView.setPortraitLayout(false)
            manipulator.updateSvipPlusTipBtn(false)
        }
        // Report unless locked in landscape
        if (value != ScreenOrientation.PORTRAIT && manipulator.itemStore.state.value.lockStatus != LockStatus.LOCKED) {
            KmpVideoUtStatHelper.instance.buildCommonParams(create(manipulator.pageStore, manipulator.itemStore)).let { params ->
                StatDispatcher.instance.expose(VideoStatIds.videotoolAi, params)
            }
        }
        manipulator.checkAudioTrackBtnShow()
        manipulator.updateBarsForOrientation()
        manipulator.updateSpeedUpView()
        // Progress is refreshed 100 ms later through ThreadManager rather than inline in this
        // emit.
        ThreadManager.postDelayed(2, ProgressRefresher(manipulator), 100L)
    }
}
