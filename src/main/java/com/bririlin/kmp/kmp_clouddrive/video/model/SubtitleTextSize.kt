/*
 * Subtitle font size steps in three families: the plain set, a MINI set one step smaller, and a
 * FLOAT set. DEFAULT is SubtitleSettingInfo's default.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * 字号
 *
 */
object SubtitleTextSize {
    // 小
    // 默认值
    // 大
    const val SMALL = 16
    const val DEFAULT = 18
    const val BIG = 20

    const val LARGE = 24
    const val SMALL_MINI = 14
    const val DEFAULT_MINI = 16
    const val BIG_MINI = 18
    const val LARGE_MINI = 20
    const val SMALL_FLOAT = 6
    const val DEFAULT_FLOAT = 8
    const val BIG_FLOAT = 10
    const val LARGE_FLOAT = 12
}
