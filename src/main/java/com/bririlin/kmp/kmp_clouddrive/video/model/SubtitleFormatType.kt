/*
 * Subtitle formats as string codes: "1" for text, "2" for graphic.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * 字幕格式类型
 */
object SubtitleFormatType {
    const val TYPE_TEXT = "1"
    const val TYPE_GRAPHIC = "2"
}
