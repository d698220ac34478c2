/*
 * Mutable metadata for an external subtitle track: language, season and episode numbers, titles, a
 * flag for how it was found, and a similarity score.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

data class ExternalSubtitleExtraInfo(
    //外挂字幕语言
    var languageName: String? = null,
    //字幕-剧集和名称
    var serializeAndEpisodeName: String? = null,
    //字幕-季
    var serializeNum: Int? = null,
    //字幕-集
    var episodeNum: Int = -1,
    //字幕-剧集名称
    var episodeTitle: String? = null,
    //标记是算法拿到的字幕，还是别的渠道
    var isRecommend: Boolean = false,
    var similarity: Float = 0F
)
