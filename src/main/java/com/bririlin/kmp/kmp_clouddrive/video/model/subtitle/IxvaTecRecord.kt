package com.bririlin.kmp.kmp_clouddrive.video.model.subtitle

import kotlinx.serialization.Serializable

/** AI字幕历史记录. */
@Serializable
data class IxvaTecRecord(
    override val fileName: String?,
    override val curSubtitleType: Int?,
    override val loadStatus: String? = null,
    val taskId: String,
    // 语言
    val sourceLanguage: String?, // 原文语言
    val translateLanguage: String?, // 翻译语言
    // 字幕类型（单语/双语）
    val bilingual: Int?,
) : SubtitleHistoryRecord()
