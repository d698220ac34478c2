/*
 * Current playback speed together with gesture press state and a slide flag, defaulting to normal
 * speed.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

data class PlaySpeedInfo(
    val playSpeed: PlaySpeed = PlaySpeed.SPEED_100,
    val gestureStatus: GestureStatus = GestureStatus.PRESS_IDLE,
    val isSlide: Boolean = false,
) {

    companion object {
        val GESTURE_PLAY_SPEED = PlaySpeed.SPEED_200 // 手势倍速200%
    }
}
