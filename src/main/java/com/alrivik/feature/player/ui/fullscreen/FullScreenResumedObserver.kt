/*
 * Keeps the player screen in step while the lifecycle is resumed. On each resume it reshows the
 * status bar and matches play or pause to the session. It then follows the page state, moving the
 * surface and hiding views. The block is cancelled below RESUMED, so every step reruns on the next
 * resume.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.map

internal suspend fun FullScreenManipulator.observeResumed() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // 进入播放器时，如果播放器状态为播放，则显示 StatusBarView
        with(statusBarView) {
            if (isVisible && uiState.playerState is PlayerState.Playing) {
                show()
            }
        }
        // 进入播放器时，如果 session 处于播放状态，播放器则应开始播放；处于停止状态，播放器则应停留在停止状态
        manipulate { session, _ ->
            if (session.state == PlayerState.Playing) play() else pause()
        }
        // collect suspends until cancelled, so it must come last. Equal page states are not
        // filtered out, so each emission reruns all steps.
        pageStore.pageState.map { it.pageState }.collect {
            with(surfaceContainerView) {
                when (it) {
                    // Only SmallWindow uses the window surface; Normal and FullScreen share the
                    // full-screen one.
                    PlayerPageState.SmallWindow -> transferWindowSurface()
                    else -> transferFullScreenSurface()
                }
            }
            with(pageContentView) {
                when (it) {
                    PlayerPageState.Normal -> {}
                    PlayerPageState.SmallWindow -> hideWhenSmallWindow()
                    PlayerPageState.FullScreen -> hideWhenFullScreen()
                }
            }
            with(titleBarView) {
                when (it) {
                    PlayerPageState.Normal -> {}
                    PlayerPageState.SmallWindow -> hideWhenSmallWindow()
                    PlayerPageState.FullScreen -> hideWhenFullScreen()
                }
            }
            // 全屏时应用白噪音设置，否则清除
            whiteNoiseStrength.value = if (it is PlayerPageState.FullScreen) it.playerSetting.whiteNoise else null
            // 非 Normal 状态下，状态栏为激活状态
            statusBarView.setActive(it is PlayerPageState.FullScreen || it is PlayerPageState.SmallWindow)
            // 如果为 Normal 状态，恢复 VideoSize
            if (it is PlayerPageState.Normal) {
                // This runs on every Normal emission, including the first after a resume, so
                // lastVideoSize is reapplied each time.
                this@observeResumed.manipulate { _, _ -> restore(lastVideoSize) }
            }
        }
    }
}
