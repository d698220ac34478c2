/*
 * Lets any subtitle item supply the name shown for it.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * 提供显示名称的字幕项
 */
interface SubtitleDisplayable {
    val displayName: String
}
