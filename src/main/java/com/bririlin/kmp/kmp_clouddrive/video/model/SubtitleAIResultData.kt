package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 对应于查询字幕任务状态时的返回信息
 */
@Serializable
data class SubtitleAIResultData(
    /**
     * 字幕信息内容
     */
    @SerialName("subtitle_content")
    var subtitleContent: String? = null,
    /**
     * 字幕状态
     */
    var status: Int = -1,
    /**
     * 字幕SRT内容状态
     */
    var code: Int = -1,
    @SerialName("tq_gap")
    var tqGap: Long = 0,
    /**
     * 任务处理进度
     */
    var progress: Int = 0,
    /**
     * 检测的音频语言
     */
    @SerialName("source_lang")
    var sourceLanguage: String = "",
    /**
     * 字幕翻译的语言
     */
    @SerialName("translate_lang")
    var translateLanguage: String = "",
    /**
     * 当前字幕任务所使用的AI算法厂商
     */
    var vendor: String = "",
)
