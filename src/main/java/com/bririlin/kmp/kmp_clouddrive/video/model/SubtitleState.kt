package com.bririlin.kmp.kmp_clouddrive.video.model

import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.IxvaTecType
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.SubtitleAICheckData

/**
 * 获取该AI字幕的原语言, aiInfo内原语言为空时取状态中的原语言
 */
@Deprecated("待字幕kmp全量后废弃，Use the same function in SubtitleStateExt")
fun SubtitleState.getAiSourceLange(): String {
    // A blank sourceLanguage counts as missing, so this falls back to the state value, or to an
    // empty string when that is null too.
    return if (selectedSubtitleInfo?.aiInfo?.sourceLanguage.isNullOrBlank()) {
        this.aiSourceLanguage ?: ""
    } else {
        // Safe to force-unwrap here: the blank check above already proved selectedSubtitleInfo and
        // aiInfo non-null.
        selectedSubtitleInfo!!.aiInfo!!.sourceLanguage
    }
}

/**
 * 获取AI字幕名称
 */
@Deprecated("待字幕kmp全量后废弃，Use the same function in SubtitleStateExt")
fun SubtitleState.getIxvaTecName(): String {
    // Non-AI subtitles, including a null selection, always yield an empty name.
    if (selectedSubtitleInfo?.subtitleType != SubtitleType.AI) return ""
    val sourcelang = this.getAiSourceLange()

    // The task id decides the kind: a transcription match wins over a translation match, and an
    // unmatched id gives an empty name.
    val name = when {
        //转写
        selectedSubtitleInfo?.aiInfo?.taskId == transferTaskId -> {
            SubtitleAICheckData.getLanguageName(sourcelang) + "字幕（源语言）"
        }
        //翻译
        selectedSubtitleInfo?.aiInfo?.taskId == translateTaskId -> {
            if (aiBilingual == 1) {
                SubtitleAICheckData.getLanguageMixName(sourcelang) + "双字（翻译）"
            } else {
                val translateLanguage = selectedSubtitleInfo?.aiInfo?.translateLanguage
                // With no target language, or a target equal to the source, it falls back to "en"
                // for a "cn" source and to "cn" for any other.
                val lang = if (translateLanguage.isNullOrBlank() || sourcelang == translateLanguage) {
                    if (sourcelang == "cn") "en" else "cn"
                } else {
                    translateLanguage
                }
                SubtitleAICheckData.getLanguageName(lang) + "字幕（翻译）"
            }
        }

        else -> {
            ""
        }
    }
    return name
}

/**
 * 获取当前AI字幕的状态
 */
fun SubtitleState.getIxvaTecStatus(): String {
    // Unlike the name, the status is read from ixvaTecType and the subtitle's own bilingual
    // flag, not from the state's task ids.
    if (selectedSubtitleInfo?.subtitleType != SubtitleType.AI) return ""
    val status = when {
        selectedSubtitleInfo?.aiInfo?.ixvaTecType == IxvaTecType.TYPE_SOURCE -> {
            "source"
        }

        selectedSubtitleInfo?.aiInfo?.ixvaTecType == IxvaTecType.TYPE_TRANSLATE -> {
            if (selectedSubtitleInfo?.aiInfo?.bilingual == 1) {
                "bilingual"
            } else {
                "translate"
            }
        }

        else -> {
            ""
        }
    }
    return status
}
