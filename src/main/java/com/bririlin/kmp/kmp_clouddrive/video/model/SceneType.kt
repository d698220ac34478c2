package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * Holds integer codes for the context a video was opened from.
 */
object SceneType {
    const val CLOUD_FILE: Int = 1

    const val CLOUD_VIDEO_TAB: Int = 2

    const val CLOUD_OFFLINE: Int = 3

    const val CLOUD_SERIES: Int = 4

    /**
     * Sits at 100, apart from the 1 to 4 cloud scenes.
     */
    const val CLOUD_DOWNLOAD: Int = 100
}
