/*
 * Turns play status into overlay timing: PLAYING schedules auto-hide, and COMPLETE ends an active
 * long press.
 */
package com.alrivik.feature.player.ui

import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import kotlinx.coroutines.flow.FlowCollector

/**
 * 播放状态收集器
 *
 * 收集 ItemState.playStatus，播放中时安排控件自动隐藏，播放完成时结束长按。
 */
internal class PlayStatusCollector(
    private val manipulator: Manipulator,
) : FlowCollector<PlayStatus> {

    override suspend fun emit(value: PlayStatus) {
        if (value == PlayStatus.PLAYING) {
            manipulator.scheduleAutoHide()
        } else if (value == PlayStatus.COMPLETE && manipulator.isInLongPress) {
            manipulator.onLongPressEnd()
        }
    }
}
