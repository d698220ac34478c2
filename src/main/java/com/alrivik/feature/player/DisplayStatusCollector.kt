/*
 * Turns each display status from the page state into page changes: background, system bars, screen
 * mode, floating view, guide and the current item's picture transform. observeDisplayStatus feeds
 * this collector through DisplayStatusFlow, so emit runs once per forwarded status. Every branch
 * except Cast can cast page.context to Activity, so the page must live in an Activity.
 */
package com.alrivik.feature.player

import android.app.Activity
import android.graphics.Color
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import com.bririlin.kmp.kmp_clouddrive.video.model.getDefaultPlayerTransformInfo
import com.alrivik.feature.navigationbar.NavigationBarManager
import com.alrivik.main.ActivityStateHelper
import kotlinx.coroutines.flow.FlowCollector
import logging.PlayerLogger
import app.cloudvideo.PlayerEvent
import app.cloudvideo.PlayerEvent2
import app.cloudplayer.PlayerItemUpdate
import app.sysinfo.ScreenUtil

/**
 * 收集 [DisplayStatusFlow] 发出的 [DisplayStatus]，
 * 并按不同的显示状态更新页面。
 */
internal class DisplayStatusCollector(
    private val page: SeriesVideoPage,
) : FlowCollector<DisplayStatus> {
    /**
     * Branches on the status type, and any status other than FullScreen, Cast or SeriesPlay takes
     * the else branch. The log line runs before any early return.
     */
    override suspend fun emit(displayStatus: DisplayStatus) {
        PlayerLogger.log(page.logTag, "displayStatusChange: ${displayStatus::class.java.simpleName}")

        when (displayStatus) {
            is DisplayStatus.FullScreen -> {
                page.setBackgroundColor(Color.BLACK)
                // The setup task is posted, so it runs on a later pass of the view's message
                // queue, not inside emit.
                page.post(SeriesPageSetupTask(page))

                NavigationBarManager.getInstance().hideNavigationBar(page.context as Activity)
                page.viewModel.pageStore.sendEffect(
                    PlayerEvent2.ScreenOrientationEvent(
                        displayStatus.orientation,
                    ),
                )

                // 上一个状态不是全屏时，延迟 300ms 执行
                if (page.viewModel.pageStore.state.value.lastDisplayStatus !is DisplayStatus.FullScreen) {
                    // When lastDisplayStatus is already FullScreen nothing is scheduled, so
                    // staying in fullscreen does not queue the dispatcher again.
                    page.postDelayed(
                        /* action = */ SeriesPageStoreDispatcher(page),
                        /* delayMillis = */ 300L,
                    )
                }
                // 悬浮窗控制
                page.floatViewManager.onEnterFullScreen(displayStatus.orientation)
            }

            is DisplayStatus.Cast -> {
                // Cast changes only the floating view and the current item, and leaves background,
                // bars and screen mode as they were. If there is no current item, no Idle effect
                // is sent.
                page.floatViewManager.onCast()
                page.viewModel.currentItemStore.value?.sendEffect(PlayerEvent.Idle)
            }

            is DisplayStatus.SeriesPlay -> {
                // With no attach parent the branch stops here, and none of the changes below are
                // made.
                val parentContainer = page.attachParentView ?: return
                page.extendLayerHelper.hidePanels()
                page.setUserInputEnabled(false)

                page.setBackgroundColor(Color.BLACK)
                // The status bar is shown again only when leaving fullscreen; any other previous
                // status leaves it untouched.
                if (page.viewModel.pageStore.state.value.lastDisplayStatus is DisplayStatus.FullScreen) {
                    page.setStatusBarVisible(true)
                }

                ScreenUtil.applyScreenMode(page.context as Activity, 0)

                // Closes the play speed panel, then resets the picture to the default transform,
                // R_100 and FIT. Both steps are skipped when no item is current.
                page.viewModel.currentItemStore.value?.run {
                    sendEffect(PlayerEvent.OnShowPlaySpeedPanel(false))
                    dispatch(
                        PlayerItemUpdate(
                            playerTransformInfo = getDefaultPlayerTransformInfo(),
                            resizeMode = ResizeMode.R_100,
                            videoScaleMode = VideoScaleMode.FIT,
                        ),
                    )
                }
                NavigationBarManager.getInstance().showNavigationBar(
                    page.context as Activity,
                )

                page.floatViewManager.attachTo(parentContainer)
                page.playerGuideHelper.showGuide(displayStatus)
            }

            else -> {
                page.restoreBrightness()
                page.extendLayerHelper.hidePanels()
                page.setBackgroundColor(Color.TRANSPARENT)

                ScreenUtil.applyScreenMode(page.context as Activity, 0)

                // 还原默认的画面变换与缩放模式
                page.viewModel.currentItemStore.value?.run {
                    dispatch(
                        PlayerItemUpdate(
                            playerTransformInfo = getDefaultPlayerTransformInfo(),
                            resizeMode = ResizeMode.R_100,
                            videoScaleMode = VideoScaleMode.FIT,
                        ),
                    )
                }
                page.setStatusBarVisible(true)
                NavigationBarManager.getInstance().showNavigationBar(page.context as Activity)
                // Reads the orientation from the view model state at emit time. Outside portrait,
                // the floating view update is posted after the orientation request instead of
                // running at once.
                if (page.viewModel.stateValue.screenOrientation == ScreenOrientation.PORTRAIT) {
                    // 悬浮窗控制
                    page.floatViewManager.onDisplayStatus(displayStatus)
                } else {
                    // 当前方向处于横屏方向，要切换回竖屏
                    ActivityStateHelper.setScreenOrientation(page.context as Activity, 1)
                    page.post(FloatViewDisplayUpdater(page, displayStatus))
                }
            }
        }
    }
}
