package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * 字幕类型
 *
 */
object SubtitleType {
    /**
     * AI marks intelligent subtitles, which the AI name and status helpers check for.
     */
    const val VIDEO_INLINE = 1 // 视频内嵌
    const val WEB_INLINE = 2 // 在线内嵌
    const val VIDEO_EXTERNAL = 3 // 视频外挂
    const val AI = 4 // 智能字幕/转翻译
}
