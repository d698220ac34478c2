/*
 * Three extension functions each map the panel's state holder flow to one subtitle field and pass
 * it to a matching collector: the external list with its more-flag, the selected subtitle, and
 * that subtitle's AI translation language.
 */
package com.alrivik.feature.player.subtitle.view

import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.map

/**
 * 订阅字幕列表，并转换为 Pair<字幕列表, hasMoreExternal>
 */
internal suspend fun NewVideoSubtitlePanel.collectSubtitleList() {
    stateHolder.stateFlow().map {
        // The cast is unchecked, so any other state type throws ClassCastException here.
        val cloudPlayerItemState = it as CloudPlayerItemState
        // Keeps only entries whose subtitleType equals 3; when none match, an empty list is still
        // emitted.
        val external = cloudPlayerItemState.subtitleState.subtitleInfoList.filter { info ->
            info.subtitleType == 3
        }
        // Reads hasMore from the mapped item, so it comes from the same
        // state as the list.
        val hasMore = cloudPlayerItemState.subtitleState.hasMoreExternal
        external to hasMore
    }.collectFlow(SubtitleListCollector(this@collectSubtitleList))
}

/**
 * 订阅当前选中字幕
 */
internal suspend fun NewVideoSubtitlePanel.collectSelectedSubtitle() {
    stateHolder.stateFlow().map {
        val cloudPlayerItemState = it as CloudPlayerItemState
        cloudPlayerItemState.subtitleState.selectedSubtitleInfo
    }.collectFlow(SubtitleSelectionCollector(this@collectSelectedSubtitle))
}

/**
 * 订阅 AI 翻译语言变化，同步 AI 语言选择视图
 */
internal suspend fun NewVideoSubtitlePanel.collectAiLanguage() {
    stateHolder.stateFlow().map {
        val cloudPlayerItemState = it as CloudPlayerItemState
        // Null when nothing is selected or the selection has no aiInfo.
        cloudPlayerItemState.subtitleState.selectedSubtitleInfo?.aiInfo?.translateLanguage
    }.collectFlow(AiLanguageCollector(this@collectAiLanguage))
}
