package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * Lifecycle states of a player, from creation to destruction.
 */
enum class PlayStatus {
    INIT, // when on create
    PRELOAD, // preview video info
    PREPARE, // preparing the video
    WAITING, // When the buffering
    PAUSED, // When the video is paused
    FIRST_FRAME, // render first frame
    PLAYING, // When playing the video，the player is ready
    COMPLETE, // When the video is completed
    STOP, // when on stop
    DESTROY // when on destroy
}
