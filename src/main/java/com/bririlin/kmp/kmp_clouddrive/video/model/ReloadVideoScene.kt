/*
 * Names why a video is being reloaded, including Dolby audio switches.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

enum class ReloadVideoScene {
    DEFAULT,

    SWITCH_DOLBY_AUDIO,
}
