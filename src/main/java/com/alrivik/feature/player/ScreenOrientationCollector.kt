/*
 * Updates the series video page whenever the page state reports a screen orientation: panels, user
 * input, page limit, navigation bar, guide and the current item's picture transform.
 * observeScreenOrientation drives it through ScreenOrientationFlow, and emit runs its steps in
 * order for every forwarded orientation. User input ends up enabled only in portrait while the
 * display status is FullScreen.
 */
package com.alrivik.feature.player

import android.app.Activity
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import com.bririlin.kmp.kmp_clouddrive.video.model.getDefaultPlayerTransformInfo
import com.alrivik.feature.navigationbar.NavigationBarManager
import kotlinx.coroutines.flow.FlowCollector
import logging.PlayerLogger
import app.cloudplayer.PlayerItemUpdate
import settings.SettingsManager

/**
 * 收集 [ScreenOrientationFlow] 发出的 [ScreenOrientation]，
 * 并在屏幕方向变化时更新页面。
 */
internal class ScreenOrientationCollector(
    private val page: SeriesVideoPage,
) : FlowCollector<ScreenOrientation> {
    /**
     * On every emission, panels are hidden first, before input and transform are worked out for
     * the new orientation.
     */
    override suspend fun emit(screenOrientation: ScreenOrientation) {
        PlayerLogger.log(page.logTag, "screenOrientationChange: ${screenOrientation.name}")
        // 当屏幕方向切换时，把正在显示的面板隐藏
        page.extendLayerHelper.hidePanels()
        if (screenOrientation == ScreenOrientation.PORTRAIT) {
            // 竖屏时，仅在全屏状态下开启用户输入
            page.setUserInputEnabled(page.viewModel.stateValue.displayStatus is DisplayStatus.FullScreen)
            // 重置画面变换与缩放模式
            page.viewModel.currentItemStore.value?.run {
                dispatch(
                    PlayerItemUpdate(
                        playerTransformInfo = getDefaultPlayerTransformInfo(),
                        resizeMode = ResizeMode.R_100,
                        videoScaleMode = VideoScaleMode.FIT,
                    ),
                )
            }
        } else {
            // Any non-portrait orientation disables user input, whatever the display status.
            page.setUserInputEnabled(false)
        }
        page.updateOffsetPageLimit()
        // 深色主题且处于全屏时，隐藏系统导航栏
        val isDarkBackground =
            SettingsManager.getInstance().getInt("setting_system_current_theme_mode", 0) == 2
        // The navigation bar is only ever hidden here, never shown, and the display status is read
        // from the page store at emit time.
        if (isDarkBackground && page.viewModel.pageStore.state.value.displayStatus is DisplayStatus.FullScreen) {
            NavigationBarManager.getInstance().hideNavigationBar(page.context as Activity)
        }
        page.playerGuideHelper.updateGuide(page.viewModel.pageStore.currentState.displayStatus)
        // 恢复默认的画面变换与缩放模式
        page.viewModel.currentItemStore.value?.run {
            // This step runs for every orientation, so landscape also ends with the default
            // transform, R_100 and FIT. It is skipped when no item is current.
            dispatch(
                PlayerItemUpdate(
                    playerTransformInfo = getDefaultPlayerTransformInfo(),
                    resizeMode = ResizeMode.R_100,
                    videoScaleMode = VideoScaleMode.FIT,
                ),
            )
        }
    }
}
