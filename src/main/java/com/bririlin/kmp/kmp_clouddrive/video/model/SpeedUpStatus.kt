/*
 * Declares eight constants; their declaration order sets each ordinal.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

enum class SpeedUpStatus {
    INIT,
    EXP_ING,
    EXP_FINISHED,
    SVIP_SPEED_ING,
    CACHE_COMPLETED,
    SPEED_UP_BY_CLOUD,
    LOCAL,
    DOWNLOAD_PLAY
}
