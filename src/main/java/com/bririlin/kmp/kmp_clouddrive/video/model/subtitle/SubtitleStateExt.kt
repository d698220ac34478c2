/*
 * Derives display values for the selected subtitle from a SubtitleState: the AI source language
 * falls back from the selected record to ixvaTecState, and the name comes from matching the
 * record's task ID against the transfer and translate task IDs.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model.subtitle

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState
import com.bririlin.kmp.kmp_clouddrive.video.model.getAiSourceLange as getAiSourceLangeFromModel

// =====================================================
// SubtitleState — 业务计算 extension 属性
// =====================================================

/**
 * 当前选中 AI 字幕记录中的源语言；为空时取 ixvaTecState 中的源语言。
 */
val SubtitleState.aiSourceLange: String get() =
    selectedSubtitleInfo?.aiInfo?.sourceLanguage?.takeIf { it.isNotBlank() }
        ?: ixvaTecState.aiSourceLanguage.orEmpty()

/**
 * 当前选中 AI 字幕的展示名称：按任务 ID 区分源语言字幕、双语字幕与翻译字幕，
 * 非 AI 字幕或任务不匹配时为空串。
 */
val SubtitleState.ixvaTecName:String get() {
    // Only subtitle type 4 gets a name; any other type, or no selection, yields an empty string.
    if (selectedSubtitleInfo?.subtitleType != 4) return ""
    val aiSourceLange = getAiSourceLangeFromModel()
    // Branches are tried in order, so if both task IDs are equal the source-language branch wins.
    return when (selectedSubtitleInfo?.aiInfo?.taskId) {
        ixvaTecState.transferTaskId -> {
            SubtitleAICheckData.getLanguageName(aiSourceLange)+"字幕（源语言）"
        }
        ixvaTecState.translateTaskId -> {
            if (ixvaTecState.aiBilingual == 1) {
                SubtitleAICheckData.getLanguageMixName(aiSourceLange)+"双字（翻译）"
            } else {
                val rawTgt = selectedSubtitleInfo?.aiInfo?.translateLanguage?.takeIf { it.isNotBlank() }
                // A blank target, or one equal to the source, is replaced: source "cn" gives "en",
                // any other source gives "cn".
                val tgt = rawTgt?.takeIf { it != aiSourceLange }
                    ?: ( if(aiSourceLange == "cn") "en" else "cn")
                SubtitleAICheckData.getLanguageName(tgt)+"字幕（翻译）"
            }
        }
        else -> ""
    }
}
