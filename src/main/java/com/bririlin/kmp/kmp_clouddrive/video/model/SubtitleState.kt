/*
 * Holds the player's subtitle UI state as one data class, plus extension functions that turn the
 * selected AI subtitle into a display name and a status key. Both helpers read
 * selectedSubtitleInfo, where a pending choice shadows the current one. Both return an empty
 * string for any non-AI subtitle. The name helper matches the subtitle's task id against the
 * state's transfer and translate ids, while the status helper reads the subtitle's own type and
 * bilingual flag.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.IxvaTecType
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.SubtitleAICheckData
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.SubtitleHistoryRecord

/**
 * 获取该AI字幕的原语言, aiInfo内原语言为空时取状态中的原语言
 */
@Deprecated("待字幕kmp全量后废弃，Use the same function in SubtitleStateExt")
fun SubtitleState.getAiSourceLange(): String {
    // Falls back to the state's aiSourceLanguage, then to an empty string, when the selected
    // subtitle, its aiInfo or its source language is null or blank. The !! chain below is reached
    // only when all three are present.
    return if (selectedSubtitleInfo?.aiInfo?.sourceLanguage.isNullOrBlank()) {
        this.aiSourceLanguage ?: ""
    } else {
        selectedSubtitleInfo!!.aiInfo!!.sourceLanguage
    }
}

/**
 * 获取AI字幕名称
 */
@Deprecated("待字幕kmp全量后废弃，Use the same function in SubtitleStateExt")
fun SubtitleState.getIxvaTecName(): String {
    // Every non-AI type yields an empty name, and so does having no selection at all, since a null
    // subtitleType also differs from AI.
    if (selectedSubtitleInfo?.subtitleType != SubtitleType.AI) return ""
    val sourcelang = this.getAiSourceLange()

    val name = when {
        //转写
        selectedSubtitleInfo?.aiInfo?.taskId == transferTaskId -> {
            SubtitleAICheckData.getLanguageName(sourcelang) + "字幕（源语言）"
        }
        //翻译
        selectedSubtitleInfo?.aiInfo?.taskId == translateTaskId -> {
            // Bilingual mode is decided by the state's aiBilingual, not the subtitle's own
            // bilingual flag, and names the source language's mixed form.
            if (aiBilingual == 1) {
                SubtitleAICheckData.getLanguageMixName(sourcelang) + "双字（翻译）"
            } else {
                val translateLanguage = selectedSubtitleInfo?.aiInfo?.translateLanguage
                // With no target language, or one equal to the source, the target falls back to
                // the other of cn and en. A source of cn gives en, and any other source, such as
                // en or ja, gives cn.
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

/**
 * Deprecated fields sit beside their replacements in panelState, ixvaTecState and
 * subtitleHistoryRecord. settingPanelState defaults to createDefault, so building a state with
 * that default runs the feature probe.
 */
data class SubtitleState(
    @Deprecated("待字幕kmp全量后废弃，该状态已移入panelState")
    val subtitleInfoList: List<SubtitleInfo> = emptyList(),
    var curSubtitleInfo: SubtitleInfo? = null,
    var lastSubtitleInfo: SubtitleInfo? = null,
    var pendingSubtitleInfo: SubtitleInfo? = null,
    var subtitlePanelStatus: Int = 1,
    var subtitleCheckAIData: SubtitleAICheckData? = null,
    @Deprecated("待字幕kmp全量后废弃，该状态已移入AISubtitleState")
    var transferTaskId: String? = null,
    @Deprecated("待字幕kmp全量后废弃，该状态已移入AISubtitleState")
    var translateTaskId: String? = null,
    @Deprecated("待字幕kmp全量后废弃，该状态已移入AISubtitleState")
    var aiBilingual: Int = 0,
    @Deprecated("待字幕kmp全量后废弃，该状态已移入AISubtitleState")
    val aiSourceLanguage: String? = null, //AI字幕数据语言
    @Deprecated("待字幕kmp全量后废弃，该状态已移入AISubtitleState")
    val aiTranslateLanguage: String? = null, //AI字幕目标语言
    @Deprecated("待字幕kmp全量后废弃，该状态已移入panelState")
    var aiTransferStatus: Int = 0,
    @Volatile
    var hasAutoResumeSubtitle: Boolean = false,
    var subtitleUseTime: Long = 0,
    var ixvaTecUseTime: Long = 0,
    var ixvaTecSourceLangUseTimeMap: MutableMap<String, Long> = mutableMapOf(),
    @Deprecated("待字幕kmp全量后废弃,Use {@link #subtitleHistoryRecord} subtitleHistoryRecord instead")
    val subtitleHistoryData: SubtitleHistoryData? = null,
    val subtitleHistoryRecord: SubtitleHistoryRecord? = null,
    // 外部搜索字幕是否还有更多
    val hasMoreExternal: Boolean = false,
    // 加载更多外部字幕是否成功
    val loadMoreExternalSuccess: Boolean? = null,
    // 外部字幕是否以追加方式加载
    val appendExternalSubtitle: Boolean = false,
    // 字幕列表是否已加载完成
    val loadSubtitleListFinish: Boolean = false,
    // 短时展示的字幕文案
    val subtitleText: String? = null,
    val settingMode: Boolean = false,               //是否处于在字幕设置中
    val entryText: String? = null,                   //字幕入口短时展示内容
    var entryProgress: Int? = null, //字幕入口短时进度
    val panelState: SubtitlePanelState = SubtitlePanelState.default(),
    val ixvaTecState: IxvaTecState = IxvaTecState.default(),
    val settingPanelState: SubtitleSettingInfo = SubtitleSettingInfo.createDefault(),
    // Whether the subtitle view is shown; SetSubtitleVisibleReducer toggles it.
    val subtitleViewVisible: Boolean = true,
    // 字幕模式（SubtitleOptionsProvider.getSubtitleMode）与字幕入口标题，SubtitleStateReducer 设置
    val subtitleMode: Int = 1,
    val subtitleTitle: String? = null,
) {
    // Returns the recorded last subtitle if there is one, otherwise the current one. It is null
    // only when both are null.
    val lastSubtitle: SubtitleInfo?
        get() {
            return lastSubtitleInfo ?: curSubtitleInfo
        }

    // A pending subtitle shadows curSubtitleInfo. Every helper above reads this property rather
    // than curSubtitleInfo directly.
    val selectedSubtitleInfo
        get() = pendingSubtitleInfo ?: curSubtitleInfo
}
