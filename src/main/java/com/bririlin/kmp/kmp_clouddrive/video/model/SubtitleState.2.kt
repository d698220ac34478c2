package com.bririlin.kmp.kmp_clouddrive.video.model

import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.SubtitleAICheckData
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.SubtitleHistoryRecord

/**
 * Several fields are var inside a data class, so copies share no guard against in-place mutation;
 * equals and hashCode still read every constructor field, including the mutable map.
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
    // 短时展示的字幕文案
    val subtitleText: String? = null,
    val settingMode: Boolean = false,               //是否处于在字幕设置中
    val entryText: String? = null,                   //字幕入口短时展示内容
    var entryProgress: Int? = null, //字幕入口短时进度
    val panelState: SubtitlePanelState = SubtitlePanelState.default(),
    val ixvaTecState: IxvaTecState = IxvaTecState.default(),
    val settingPanelState: SubtitleSettingInfo = SubtitleSettingInfo.createDefault()
) {
    // Falls back to curSubtitleInfo when no previous subtitle was recorded, so callers get the
    // active one rather than null on first use.
    val lastSubtitle: SubtitleInfo?
        get() {
            return lastSubtitleInfo ?: curSubtitleInfo
        }

    // Pending choice wins over the current one, so a subtitle picked but not yet applied is what
    // the panel shows as selected; with nothing pending this is curSubtitleInfo, and null when
    // both are null.
    val selectedSubtitleInfo
        get() = pendingSubtitleInfo ?: curSubtitleInfo
}
