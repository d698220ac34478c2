/*
 * Routes each MviEvent from the item store to the full-screen views: side bar buttons, tip layer,
 * title and bottom bars, and the gesture guide layer, with stat reports for some windows. Branches
 * read current page and item state synchronously through stateFlow().value and cast it to
 * CloudPlayerPageState or CloudPlayerItemState, so another state type would throw. Some branches
 * defer work through postDelayed, so their visible effect lands after emit has returned. Events
 * without a branch fall into the empty else and are dropped.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.view.View
import cms.PelreTo
import app.video.VideoUtil
import app.cloudvideo.PlayerEvent
import app.cloudvideo.create
import airship.callback.StatDispatcher
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.MviEvent
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.GestureGuideStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.tiplayer.TipLayer
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoStatIds
import com.ucweb.common.util.thread.ThreadManager
import kotlinx.coroutines.flow.FlowCollector

internal class FullScreenEventCollector(private val manipulator: FullScreenManipulator) :
    FlowCollector<MviEvent> {
    override suspend fun emit(value: MviEvent) {
        when (value) {
            is PlayerEvent.Cast -> {

                // landScapeMode is true when the page orientation is PORTRAIT, and cloudAiShowing
                // is true when the item plays DL or the page is a cloud guest.
                manipulator.sideBarView.updateButtons(
                    landScapeMode = (manipulator.pageStore.stateFlow().value as CloudPlayerPageState).screenOrientation == ScreenOrientation.PORTRAIT,
                    locked = (manipulator.itemStore.stateFlow().value as CloudPlayerItemState).lockStatus == LockStatus.LOCKED,
                    showCloudAi = true,
                    cloudAiShowing = (manipulator.itemStore.stateFlow().value as CloudPlayerItemState).isPlayDL || (manipulator.pageStore.stateFlow().value as CloudPlayerPageState).isCloudGuest
                )
                // After 5000 ms SideBarStateSyncTask runs with the manipulator.
                manipulator.postDelayed(SideBarStateSyncTask(manipulator), 5000)
            }

            // 展示AI智能电影动画
            is PlayerEvent.RequestApplyAIResolutionAnimation -> {
                // Inside run, this is the tip layer, which is the view passed to
                // showTransitionViews.
                manipulator.tipLayer.run {
                    // The callback is built once with the triggering event, before the delayed
                    // task is posted.
                    val callback = ResolutionMatchCallback(value, manipulator)
                    // The delay is read from the PelreTo key intelligent_cinema_ui_time at
                    // handling time, 300 ms if unset.
                    ThreadManager.postDelayed(
                        2, {
                            TipLayer.showTransitionViews(this, callback)
                        }, PelreTo.getLong("intelligent_cinema_ui_time", 300)
                    )
                }
            }

            is PlayerEvent.Minimize -> {
                // Minimize shows detect tips with a process button and delay 5000.
                manipulator.tipLayer.updateAiFullscreenTips(
                    tips = R.string.ai_fullscreen_detect_tips,
                    btnTxt = R.string.ai_fullscreen_process,
                    viewId = ViewId.AI_FULLSCREEN_PROCESS.id,
                    delay = 5000
                )
            }

            is PlayerEvent.Maximize -> {
                // Maximize shows process tips with a redo button and delay 3000.
                manipulator.tipLayer.updateAiFullscreenTips(
                    tips = R.string.ai_fullscreen_process_tips,
                    btnTxt = R.string.ai_fullscreen_redo,
                    viewId = ViewId.AI_FULLSCREEN_REDO.id,
                    delay = 3000
                )
            }

            is PlayerEvent.Back -> {
                manipulator.refreshOpenSettingBtn()
            }

            is PlayerEvent.RequestApplyDolbyAnimation -> {
                // The event's isVision flag is passed as dolbyVision.
                manipulator.tipLayer.showDolbyAnimation(
                    dolbyVision = value.isVision,
                    callBack = FullScreenStateCallback(manipulator)
                )
            }

            is PlayerEvent.SetLoading -> {
                // While loading, the side bar is drawn as locked and the cloud AI button is
                // hidden.
                manipulator.sideBarView.updateButtons(
                    landScapeMode = (manipulator.pageStore.stateFlow().value as CloudPlayerPageState).screenOrientation == ScreenOrientation.PORTRAIT,
                    locked = value.loading,
                    showCloudAi = false,
                    cloudAiShowing = (manipulator.itemStore.stateFlow().value as CloudPlayerItemState).isPlayDL || (manipulator.pageStore.stateFlow().value as CloudPlayerPageState).isCloudGuest
                )
                // loading true hides the title bar and tip layer and puts the bottom bar in locked
                // mode; false reverses all three.
                manipulator.titleBarView.visibility = if (value.loading) View.GONE else View.VISIBLE
                manipulator.tipLayer.visibility = if (value.loading) View.GONE else View.VISIBLE
                manipulator.bottomBarView.setLockedMode(value.loading)
            }

            is PlayerEvent.ShowGestureGuide -> {
                // NONE hides the guide layer; any other status shows it with that status.
                if (value.status == GestureGuideStatus.NONE) {
                    if (value.autoHide) {
                        // Visibility is checked before it is set to GONE below, so the guideSlide
                        // report fires only when an auto-hide removes a layer that was on screen.
                        if (manipulator.nuGuideLayer.visibility == View.VISIBLE) {
                            StatDispatcher.getInstance().onWindowOpen(
                                VideoStatIds.guideSlide,
                                KmpVideoUtStatHelper.createBaseParams(
                                    create(manipulator.pageStore, manipulator.itemStore)
                                )
                            )
                        }
                    }
                    manipulator.nuGuideLayer.visibility = View.GONE
                } else {
                    manipulator.nuGuideLayer.visibility = View.VISIBLE
                    manipulator.nuGuideLayer.setGuideStatus(value.status)
                    // Showing a guide status reports onWindowClose for guideSlide, after the layer
                    // is made visible.
                    StatDispatcher.getInstance().onWindowClose(
                        VideoStatIds.guideSlide,
                        KmpVideoUtStatHelper.createBaseParams(
                            create(manipulator.pageStore, manipulator.itemStore)
                        )
                    )
                }
            }

            is PlayerEvent.Lock2 -> {
                // Lock2 sends a pause request to the item store here and again before the
                // resolution tips.
                val actionStatus = PlayActionStatus.PAUSE
                manipulator.itemStore.sendEffect(
                    PlayerEvent.RequestUpdatePlayStatus(
                        actionStatus
                    )
                )
                val viewId: Int = ViewId.AI_RESOLUTION_OPEN_IN_GUIDE.id
                // The open-in-guide entry shows only for users who are neither SVIP nor ZVIP and
                // when the SVIP entry text is enabled.
                val showOpenInGuide: Boolean =
                    !MemberModel.getInstance().isSvipOrZVip() && VideoUtil.isSvipEntryTextEnabled()
                manipulator.itemStore.sendEffect(PlayerEvent.RequestUpdatePlayStatus(actionStatus))
                // Resolution tips are shown only when the item has a current resolution; without
                // one, the branch ends after the pause requests.
                if ((manipulator.itemStore.stateFlow().value as CloudPlayerItemState).currentResolution!= null) {
                    manipulator.tipLayer.showResolutionTips(
                        viewId,
                        showOpenInGuide,
                        (manipulator.itemStore.stateFlow().value as CloudPlayerItemState).currentResolution!!,
                        PlayStatusCallback(manipulator)
                    )
                }

            }

            is PlayerEvent.Share -> {
                manipulator.showSetAnchorBubbleView()
            }

            is PlayerEvent.Stop -> {
                // The movie header guide window is reported as opened before the anchor bubble is
                // dismissed.
                StatDispatcher.getInstance().onWindowOpen(
                    VideoStatIds.videotoolMovieHeaderGuide,
                    KmpVideoUtStatHelper
                        .createBaseParams(create(manipulator.pageStore, manipulator.itemStore))
                )
                manipulator.dismissAnchorBubble()
            }

            is PlayerEvent.HideTitle -> {
                // Preview tips take the page's group-preview flag, and saveTips is reported closed
                // afterwards.
                manipulator.tipLayer.showPreviewTips((manipulator.pageStore.stateFlow().value as CloudPlayerPageState).isFromGroupPreview)
                StatDispatcher.getInstance().onWindowClose(
                    VideoStatIds.saveTips,
                    KmpVideoUtStatHelper
                        .createBaseParams(create(manipulator.pageStore, manipulator.itemStore))
                )
            }

            is PlayerEvent.Retry -> {
                // Retry removes the preview tips that Show prepares.
                manipulator.tipLayer.removePreviewTips()
            }

            is PlayerEvent.Show -> {
                manipulator.tipLayer.preparePreviewTips()
            }

            else -> {}
        }
    }
}
