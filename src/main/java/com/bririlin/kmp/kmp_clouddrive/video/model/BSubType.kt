/*
 * Integer subtype codes for cloud drive playback scenes, in the 300 to 312 range.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

object BSubType {
    // 默认子类型
    val CLOUD_DRIVE_DEFAULT: Int = 300
    /**
     * These are plain vals, not const, so they cannot be used where a compile-time constant is
     * required.
     */
    val CLOUD_DRIVE_VIDEO_PLAYER: Int = 301
    val CLOUD_DRIVE_AUDIO_PLAYER: Int = 302
    val CLOUD_DRIVE_BROWSE_PLAYER: Int = 303

    /** Web端投屏到云盘 */
    val CAST_WEB_TO_CLOUD: Int = 304

    val CLOUD_DRIVE_SERIES_PLAYER: Int = 305

    /**
     * The sequence skips 306, 310 and 311.
     */
    val CLOUD_DRIVE_VIDEO_PREVIEW: Int = 307

    val CLOUD_DRIVE_GROUP_PLAY: Int = 308

    /** 云盘短剧 */
    val CLOUD_DRIVE_DUANJU_PLAYER: Int = 309

    /** 分享详情页预览 */
    val CLOUD_DRIVE_SHARE_DETAIL_PREVIEW: Int = 312
}
