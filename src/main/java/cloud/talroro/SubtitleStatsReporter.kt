/*
 * Adapts the player item store to the SubtitleStatsProvider interface by reading the store's
 * current state snapshot and turning it into string-keyed maps of subtitle statistics. Every
 * method returns an empty map, or an empty string for showType, when no store was supplied. The
 * shared fields come from app.cloudplayer2.SubtitleStatsReporter.buildBaseStats. Each method then
 * adds its own keys on top: a tips flag, switch data for one subtitle, usage durations, or the
 * counts, selection, language and format details gathered by walking the subtitle list. A CMS
 * boolean flag, true by default, decides whether panel state or the plain subtitle state feeds the
 * list report.
 */
package cloud.talroro

import app.cloudvideo.SubtitleStatsProvider
import app.subtitle2.PlayerSubtitleProxy
import com.bririlin.kmp.base.cms.getCMSService
import com.bririlin.kmp.kmp_clouddrive.video.model.IxvaTecGenerateStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.getAiSourceLange
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.aiSourceLange as panelAiSourceLange

/**
 * Each map-building override checks the nullable store first and then reads store.state.value
 * once, so one report reflects a single state snapshot.
 */
class SubtitleStatsReporter(
    private val store: CloudPlayerItemStore?
) : SubtitleStatsProvider {

    override fun infoParams(): MutableMap<String, String?> {
        val store = store ?: return mutableMapOf()
        val state = store.state.value
        val stats = app.cloudplayer2.SubtitleStatsReporter.buildBaseStats(state)
        // subtitle_tips is written after the base fields, so it is always "0" even if the base map
        // had a key of that name.
        stats["subtitle_tips"] = "0"
        return stats
    }

    override fun baseParams(): MutableMap<String, String?> {
        val store = store ?: return mutableMapOf()
        val state = store.state.value
        return app.cloudplayer2.SubtitleStatsReporter.buildBaseStats(state)
    }

    override fun subtitleParams(subtitleInfo: SubtitleInfo): MutableMap<String, String?> {
        val store = store ?: return mutableMapOf()
        val state = store.state.value
        // The subtitle being switched to is passed to buildSwitchStats along with the current
        // state.
        return app.cloudplayer2.SubtitleStatsReporter.buildSwitchStats(state, subtitleInfo)
    }

    override fun playEndParams(): MutableMap<String, String?> {
        val store = store ?: return mutableMapOf()
        val state = store.state.value
        val stats = app.cloudplayer2.SubtitleStatsReporter.buildBaseStats(state)
        // Integer division truncates, so a use time of 2500 reports "2" and anything under 1000
        // reports "0".
        stats["ai_subtitle_use_duration"] = (state.subtitleState.ixvaTecUseTime / 1000).toString()
        stats["subtitle_use_duration"] = (state.subtitleState.subtitleUseTime / 1000).toString()
        // Each per-language entry becomes its own key, taken verbatim from the map, and divided
        // the same way. It can overwrite a base or duration key with the same name.
        state.subtitleState.ixvaTecSourceLangUseTimeMap.forEach { (k, v) ->
            stats[k] = (v / 1000).toString()
        }
        return stats
    }

    override fun showType(): String {
        val store = store ?: return ""
        // Status code 1 maps to "wait" and 2 to "complete". Any other code maps to "no_selected".
        return when (store.subtitleRepository.downloadHelper.statusCode) {
            1 -> "wait"
            2 -> "complete"
            else -> "no_selected"
        }
    }

    override fun listParams(): MutableMap<String, String?> {
        val store = store ?: return mutableMapOf()
        val state = store.state.value
        val stats = mutableMapOf<String, String?>()
        // With the flag on or absent, entries come from the panel's normal list; otherwise they
        // come from the plain subtitle list.
        val subtitleList = if (getCMSService().getParamBoolean("cloud_subtitle_kmp_super", true)) {
            state.subtitleState.panelState.normalSubtitleInfoList
        } else {
            state.subtitleState.subtitleInfoList
        }
        // Base fields go in first, so the counted keys merged later win on any name clash.
        stats.putAll(app.cloudplayer2.SubtitleStatsReporter.buildBaseStats(state))

        val statsMap = mutableMapOf<String, String>()
        var outNum = 0
        var inNum = 0
        var subtitleNameErrorNum = 0
        var outSubtitleEpisodeNum = 0
        var inHasRecommend = false
        var inHasRename = false
        var hasRecommendSubtitle = false
        val selectedSubtitleInfo = state.subtitleState.selectedSubtitleInfo
        // Only entries with displayType 2 are counted. Any other entry is skipped before type
        // handling, but it still contributes to the format string built at the end.
        for (subtitle in subtitleList) {
            if (subtitle.displayType != 2) {
                continue
            }
            // Selection is checked by reference identity, so an equal but separate copy of the
            // selected info does not count as selected.
            val isSelected = subtitle === selectedSubtitleInfo
            var isNameError = false
            when (subtitle.subtitleType) {
                1 -> {// 内置字幕
                    inNum++
                    if (!subtitle.inlineDisplayTitle.isNullOrEmpty()) {
                        inHasRecommend = true
                        if (subtitle.inlineDisplayTitle != subtitle.title) {
                            inHasRename = true
                        }
                    }
                    // 推荐语字幕已选中
                    if (isSelected && inHasRecommend) {
                        // inHasRecommend accumulates across the loop, so this also runs when an
                        // earlier inline entry had a display title. The value written depends only
                        // on the selected entry's own inlineDisplayTitle.
                        statsMap["subtitle_select_recommend"] =
                            if (selectedSubtitleInfo?.inlineDisplayTitle?.isNullOrEmpty() == false) "1" else "0"
                    }
                    // An inline subtitle adds to subtitle_name_error_num when isPlayable returns
                    // true for its title or its language.
                    isNameError =
                        PlayerSubtitleProxy.isPlayable(subtitle.title) || PlayerSubtitleProxy.isPlayable(
                            subtitle.language
                        )
                }

                2 -> {// 内置外挂
                    inNum++
                    isNameError =
                        PlayerSubtitleProxy.isPlayable(subtitle.label) || PlayerSubtitleProxy.isPlayable(
                            subtitle.language
                        )
                }

                3 -> {// 云盘外挂字幕
                    outNum++
                    if (isSelected) {
                        // outNum has already been incremented, so the index is 1-based among
                        // counted external entries; the third such entry reports "3".
                        statsMap["subtitle_select_index"] = outNum.toString()
                    }
                    val externalExtraInfo = subtitle.externalExtraInfo
                    if (externalExtraInfo != null) {
                        // An entry counts as recommended when flagged or when its similarity is
                        // positive. The recommend keys are written only when something is selected
                        // and it was not user-added. Later recommended entries overwrite earlier
                        // values, so the keys reflect the last one in list order.
                        if (externalExtraInfo.isRecommend || externalExtraInfo.similarity > 0) {
                            if (selectedSubtitleInfo != null && !selectedSubtitleInfo.isUserAdd) {
                                if (isSelected) {
                                    statsMap["subtitle_select_recommend"] = "1"
                                } else {
                                    statsMap["subtitle_select_recommend"] = "0"
                                    statsMap["subtitle_recommend_name"] = subtitle.fileName
                                    statsMap["subtitle_recommend_similarity"] = externalExtraInfo.similarity.toString()
                                }
                            }
                            hasRecommendSubtitle = true
                        }
                        if (!externalExtraInfo.serializeAndEpisodeName.isNullOrEmpty())
                            // The episode count includes any external entry with a non-empty
                            // serializeAndEpisodeName, whether or not it is recommended.
                            outSubtitleEpisodeNum++
                    }
                    isNameError = PlayerSubtitleProxy.isPlayable(subtitle.fileName)
                }
            }
            if (isNameError) {
                subtitleNameErrorNum++
            }
        }
        statsMap["out_num"] = outNum.toString()
        // out_num is always written, as "0" for an empty list. The recommendation and episode keys
        // appear only when at least one external entry was counted.
        if (outNum > 0) {
            statsMap["subtitle_has_external_recommend"] = if (hasRecommendSubtitle) "1" else "0"
            statsMap["subtitle_out_episode_num"] = outSubtitleEpisodeNum.toString()
        }
        statsMap["in_num"] = inNum.toString()
        if (inNum > 0) {
            statsMap["subtitle_has_inline_recommend"] = if (inHasRecommend) "1" else "0"
            statsMap["subtitle_has_inline_rename"] = if (inHasRename) "1" else "0"
        }

        val aiSourceLange = if (getCMSService().getParamBoolean("cloud_subtitle_kmp_super", true)) {
            state.subtitleState.panelAiSourceLange
        } else {
            state.subtitleState.getAiSourceLange()
        }
        // ai_num is 3 or 0, depending only on whether the AI source language value is non-empty.
        val aiNum = if (aiSourceLange.isNotEmpty()) 3 else 0
        statsMap["ai_num"] = aiNum.toString()

        // Type 2 and the no-selection case both reach else and write empty strings. The matched
        // types write the literal "null" for the categories that are not selected.
        when (selectedSubtitleInfo?.subtitleType) {
            1 -> {// 内置
                statsMap["in_lang"] = selectedSubtitleInfo.statTitle
                statsMap["out_lang"] = "null"
                statsMap["ai_lang"] = "null"
            }

            3 -> {// 云盘外挂字幕
                statsMap["in_lang"] = "null"
                statsMap["out_lang"] = selectedSubtitleInfo.statTitle
                statsMap["ai_lang"] = "null"
            }

            4 -> {// 云端AI字幕
                statsMap["in_lang"] = "null"
                statsMap["out_lang"] = "null"
                statsMap["ai_lang"] = selectedSubtitleInfo.statTitle
            }
            else -> {
                // 未选择字幕
                statsMap["in_lang"] = ""
                statsMap["out_lang"] = ""
                statsMap["ai_lang"] = ""
            }
        }

        val transferStatus = if (getCMSService().getParamBoolean("cloud_subtitle_kmp_super", true)) {
            state.subtitleState.panelState.aiTransferStatus
        } else {
            state.subtitleState.aiTransferStatus
        }
        // A transfer in progress replaces the language keys written above, whatever was selected.
        if (transferStatus == IxvaTecGenerateStatus.TRANSFERING.status) {
            // 转写中
            statsMap["in_lang"] = "null"
            statsMap["out_lang"] = "null"
            statsMap["ai_lang"] = "生成中"
        }
        statsMap["subtitle_name_error_num"] = subtitleNameErrorNum.toString()
        // The total covers only counted inline and external entries, not AI subtitles or skipped
        // ones.
        val totalNum: Int = outNum + inNum
        statsMap["subtitle_total_num"] = totalNum.toString()
        stats.putAll(statsMap)

        val formatStats: MutableMap<String, String> = LinkedHashMap()
        var formatString = ""
        // Formats are joined with "|" in first-seen order over the whole list. A format is skipped
        // when it already appears as a substring of the joined string.
        subtitleList.forEach {
            val format = app.cloudplayer2.SubtitleStatsReporter.getSubtitleFormat(it)
            if (!format.isNullOrEmpty()) {
                if (formatString.isEmpty()) {
                    formatString += format
                } else {
                    if (!formatString.contains(format)) {
                        formatString += ("|$format")
                    }
                }
            }
        }
        // Stays empty when no entry yields a format.
        formatStats["subtitle_format"] = formatString
        stats.putAll(formatStats)
        return stats
    }

}
