/*
 * Fixed subtitle text colours as hex RGB strings. WHITE is the default used by
 * SubtitleSettingInfo.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * 字幕颜色
 *
 */
object SubtitleTextColor {
    const val WHITE = "#FFFFFF"
    const val YELLOW = "#FFE69B"
    const val CYAN = "#13D3F5"
    const val LIGHT_BLUE = "#9BD5FF"
    const val BLUE = "#0A96FF"
    const val PURPLE = "#A9A1FF"
    const val PINK = "#FF4299"
    const val RED = "#FF453A"
}
