/*
 * Integer codes that tag where playback was started from, as compile-time constants usable in when
 * branches and annotations.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

object PlayFrom {
    /**
     * Fallback code, outside the 103xxx range the cloud codes share.
     */
    const val FROM_UNKNOWN = 100001
    const val FROM_CLOUD_JS_API = 103001
    const val FROM_CLOUD_SAVETO_IMM = 103002
    const val FROM_CLOUD_PLAYLIST_AUTO = 103003
    const val FROM_CLOUD_PLAYLIST_MANUAL = 103004
    const val FROM_CLOUD_RESOLUTION_CHANGE = 103005
    const val FROM_CLOUD_DOWNLOAD_AND_PLAY = 103011
    const val FROM_CLOUD_PROJ_MOS = 103012
}
