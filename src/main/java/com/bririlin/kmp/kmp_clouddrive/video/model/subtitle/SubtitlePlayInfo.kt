package com.bririlin.kmp.kmp_clouddrive.video.model.subtitle

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * AI 字幕播放任务信息。
 * - transfer_task_id：转写任务 ID（源语言字幕）
 * - translate_task_id：翻译任务 ID（翻译字幕）
 * - bilingual：翻译字幕是否为双语字幕（1 = 双语）
 */
@Serializable
data class SubtitlePlayInfo(
    @SerialName("transfer_task_id")
    val transferTaskId: String = "",
    @SerialName("translate_task_id")
    val translateTaskId: String = "",
    val bilingual: Int = 0
)
