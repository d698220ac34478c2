package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * 字幕位置
 *
 */
object TextPosition {
    /**
     * Values are fractions of the view height: TOP is 0.92, BOTTOM (the default) is 0.06.
     */
    const val TOP = 0.92f // 上
    const val MIDDLE = 0.5f // 中
    const val BOTTOM = 0.06f // 下
}
