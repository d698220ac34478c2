/*
 * Nine values naming playback actions, surface changes and completion.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

enum class PlayActionStatus {
    PLAY,
    PAUSE,
    STOP,
    DESTROY,
    RETRY,
    RESUME_SURFACE,
    HIDE_SURFACE,
    REPLAY,
    PLAY_FINISH
}
