/*
 * Routes MVI events from the item store to the Manipulator. Gesture events go through
 * handleGesture, loading schedules auto-hide, and four other event types each map to one call on
 * videoPreviewManipulator. For gestures, events from float-audio mode are dropped first. The
 * double-tap-to-pause setting and the page orientation then decide whether a tap toggles the
 * overlay or the play state. A single tap also sends a SCREEN_CLICK stat whose act reflects the
 * resulting state. Long-press start and end are forwarded only while the page itself is not in
 * float-audio display.
 */
package com.alrivik.feature.player.ui

import app.cloudvideo.PlayerEvent
import app.cloudvideo.create
import airship.callback.StatDispatcher
import com.bririlin.kmp.base.kmp_base.mvi.MviEvent
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ItemGestureAction
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoStatIds
import settings.SettingsManager
import kotlinx.coroutines.flow.FlowCollector

/**
 * 手势/MVI 事件收集器
 *
 * 处理单击、双击、长按等手势事件，
 * 以及交给视频预览管理器处理的事件。
 */
internal class GestureEventCollector(
    private val manipulator: Manipulator,
) : FlowCollector<MviEvent> {

    /**
     * Event types not listed fall into the empty else branch and are dropped without error.
     */
    override suspend fun emit(value: MviEvent) {
        when (value) {
            is PlayerEvent.ItemGestureEvent -> handleGesture(value)
            is PlayerEvent.SetLoading -> manipulator.scheduleAutoHide()
            is PlayerEvent.ToggleDanmaku -> manipulator.videoPreviewManipulator.showFinishView()
            is PlayerEvent.ShowTitle -> manipulator.videoPreviewManipulator.showSaveDialog(value.title)
            is PlayerEvent.Show -> manipulator.videoPreviewManipulator.updateSaveDialogText()
            is PlayerEvent.Retry -> manipulator.videoPreviewManipulator.hideViews()
            else -> {}
        }
    }

    /**
     * 手势分发。
     *
     * 点击屏幕时的显隐逻辑：
     * - 单击屏：横屏或开启双击暂停 → 显隐视图，否则 → 暂停/播放
     * - 双击屏：横屏或开启双击暂停 → 暂停/播放，否则 → 显隐视图
     * - 长按：开始长按，松手结束长按（悬浮音频模式下忽略）
     */
    private fun handleGesture(event: PlayerEvent.ItemGestureEvent) {
        // 事件来自悬浮音频模式时忽略
        if (event.displayStatus is DisplayStatus.FloatAudio) return

        // Both helpers are built for every gesture, although each branch invokes at most one of
        // them through its invoke operator.
        val assetLoader = AssetImageLoader(manipulator)
        val playPause = PlayPauseToggle(manipulator)

        // 双击暂停开关
        val doubleTapToPause = SettingsManager.getInstance()
            .getBoolean("setting_video_gesture_double_pause", true)

        // The setting defaults to true, so with no saved value a single tap shows or hides the
        // overlay in either orientation and a double tap toggles playback.
        val action = event.action
        when (action) {
            is ItemGestureAction.SingleTapAction -> {
                // 横屏：显隐视图；竖屏未开双击暂停：播放/暂停
                if (manipulator.pageStore.stateFlow().value.screenOrientation == ScreenOrientation.LANDSCAPE || doubleTapToPause) {
                    // Visibility is read from the item state after the loader call, so act records
                    // the state that call leaves: showManipulator true gives "expand", false gives
                    // "retract".
                    assetLoader()
                    val isVisible = manipulator.itemStore.itemStateFlow().value.showManipulator
                    val act = if (isVisible) "expand" else "retract"
                    val params = KmpVideoUtStatHelper.buildCommonParams(
                        create(manipulator.pageStore, manipulator.itemStore)
                    )
                    params["act"] = act
                    StatDispatcher.click(VideoStatIds.SCREEN_CLICK, params)
                } else {
                    // This branch runs in portrait with the setting off. Play state is toggled
                    // here, and act is "play" only if the item state reads PLAYING afterwards; any
                    // other status is logged as "pause".
                    playPause()
                    val act = if (manipulator.itemStore.itemStateFlow().value.playStatus == PlayStatus.PLAYING) "play" else "pause"
                    val params = KmpVideoUtStatHelper.buildCommonParams(
                        create(manipulator.pageStore, manipulator.itemStore)
                    )
                    params["act"] = act
                    StatDispatcher.click(VideoStatIds.SCREEN_CLICK, params)
                }
            }
            is ItemGestureAction.DoubleTapAction -> {
                // 横屏：播放/暂停；竖屏开了双击暂停：播放/暂停；竖屏关闭：显隐视图
                if (manipulator.pageStore.stateFlow().value.screenOrientation == ScreenOrientation.LANDSCAPE || doubleTapToPause) {
                    // Double tap uses the same condition as single tap with the two actions
                    // swapped, so in any one configuration the two gestures never trigger the same
                    // action.
                    playPause()
                } else {
                    assetLoader()
                }
            }
            is ItemGestureAction.LongPressAction -> {
                // This checks the page state's displayStatus, which is separate from the event's
                // displayStatus checked at the top, so a long press is also ignored once the page
                // has switched to float audio.
                if (manipulator.pageStore.stateFlow().value.displayStatus !is DisplayStatus.FloatAudio) {
                    manipulator.onLongPressStart()
                }
            }
            is ItemGestureAction.LongPressEndAction -> {
                if (manipulator.pageStore.stateFlow().value.displayStatus !is DisplayStatus.FloatAudio) {
                    manipulator.onLongPressEnd()
                }
            }
            else -> {}
        }
    }
}
