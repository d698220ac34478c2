/*
 * Loads the subtitles a user imported for the current file and merges them into the subtitle
 * panel. Each history entry becomes a SubtitleInfo marked as user-added, and the effect stops
 * early if there is no response or no entries. The recommended ordering of imports is placed ahead
 * of the panel's existing normal subtitles. If nothing is playing yet and the play history names
 * one of the imported fids, that subtitle is flagged autoResume. It is then selected through
 * SelectSubtitleAction unless an auto-resume subtitle is already present.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import app.cloudvideo.PlayerStats
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import episode.regex.ExternalSubtitleMatcher
import app.cloud.subtitle.SubtitleImportApiProxy
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SelectSubtitleAction

/**
 * 加载用户的导入的字幕
 */
class LoadImportSubtitlesEffect(private val context: PlayerStats) : MviEffect<CloudPlayerItemState> {


    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val fid = store.state.value.fid
        // A null fid is queried as an empty string, and a null response ends the effect without
        // changing any state.
        val importHistoryResponse = SubtitleImportApiProxy.getImportHistory(fid ?: "") ?: return

        val result = importHistoryResponse.listImportSubtitles

        val subtitleInfoList = arrayListOf<SubtitleInfo>()
        result.forEach { importSubtitle ->
            val subtitleInfo = SubtitleInfo()
            subtitleInfo.fid = importSubtitle.fid
            subtitleInfo.fileName = importSubtitle.fileName
            subtitleInfo.size = importSubtitle.size
            subtitleInfo.filePath = importSubtitle.filePath
            // Every imported entry gets subtitleType 3 and isUserAdd true, plus extra info parsed
            // from its file name.
            subtitleInfo.subtitleType = 3
            subtitleInfo.isUserAdd = true
            subtitleInfo.externalExtraInfo = ExternalSubtitleMatcher.parseExtraInfo(importSubtitle.fileName)
            subtitleInfoList.add(subtitleInfo)
        }

        if (subtitleInfoList.isEmpty()) {
            // 没有字幕导入过，不处理下面的
            return
        }


        val importSubtitles = arrayListOf<SubtitleInfo>()
        val state = store.state.value
        val userImportSubtitle = state.subtitleState.subtitleHistoryData?.userImportSubtitle
        // Recommendations come first, followed by the panel's current list. Entries are
        // concatenated as they are, with no removal of duplicates.
        importSubtitles += ExternalSubtitleMatcher.recommendSubtitles(subtitleInfoList, state.title, userImportSubtitle)
        // 合并面板中已有的字幕
        importSubtitles += state.subtitleState.panelState.normalSubtitleInfoList

        var resumeSubtitleInfo: SubtitleInfo? = null
        val newState = state.subtitleState.copy().apply {
            // This reads the store's latest panel rather than the snapshot above, and replaces
            // only normalSubtitleInfoList.
            store.dispatch(SubtitlePanelReducer(store.state.value.subtitleState.panelState.copy(normalSubtitleInfoList = importSubtitles))) // 更新列表

            val subtitleHistoryData = state.subtitleState.subtitleHistoryData
            // Resume is tried only when no subtitle is current and history exists. The history fid
            // is matched against the imported entries only, so a history fid of "a" resumes the
            // imported subtitle whose fid is "a".
            if (curSubtitleInfo == null && subtitleHistoryData != null) {
                val historySubtitleFid = subtitleHistoryData.subtitleFid
                if (!historySubtitleFid.isNullOrEmpty()) {
                    // 视频播放历史有字幕记录
                    val subtitleInfo = subtitleInfoList.firstOrNull { info -> info.fid == historySubtitleFid }
                    if (subtitleInfo != null) {
                        pendingSubtitleInfo = subtitleInfo
                        subtitleInfo.autoResume = true
                        resumeSubtitleInfo = subtitleInfo
                    }
                }
            }
        }

        // A SelectSubtitleAction is skipped when an auto-resume subtitle already exists. This
        // keeps a second apply from running.
        if (!newState.hasAutoResumeSubtitle && resumeSubtitleInfo != null) {
            store.dispatch(SelectSubtitleAction(context, resumeSubtitleInfo!!))
        }
    }

}
