/*
 * Reads the user's imported subtitles for the current item's fid from the SubtitleHistoryStore
 * service and turns each into a user-added SubtitleInfo of type 3, with extra info parsed from its
 * file name. The matched imports are placed ahead of the existing subtitle list and dispatched
 * through SetSubtitleStateReducer. Only after that dispatch does it try an auto-resume: if no
 * subtitle is current and the history names a subtitle fid found among the imports, that entry is
 * flagged autoResume and a SelectSubtitleAction is dispatched.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import app.cloudvideo.CloudServiceLocator
import app.cloudvideo.PlayerStats
import app.subtitle2.ExternalSubtitleProxy
import app.subtitle2.SubtitleHistoryStore
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo

class LoadUserImportSubtitlesAction(
    private val context: PlayerStats
) : MviEffect<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // 需要获取存储服务
        val store_ = CloudServiceLocator.instance.getService(SubtitleHistoryStore::class)
        // A null fid is passed on as an empty string; a null result from the store skips
        // everything below.
        val listImportSubtitles = store_.loadUserImportSubtitles(store.state.value.fid ?: "")
        listImportSubtitles?.let { data ->
            val externalSubtitleList = data.listImportSubtitles.map { importSubtitle ->
                SubtitleInfo().apply {
                    fid = importSubtitle.fid
                    fileName = importSubtitle.fileName
                    size = importSubtitle.size
                    filePath = importSubtitle.filePath
                    subtitleType=3
                    isUserAdd = true
                    // 这里需要调用 ExternalSubtitleProxy 来解析信息
                    externalExtraInfo = ExternalSubtitleProxy.parseExternalSubtitleInfo(importSubtitle.fileName)
                }
            }
            if(externalSubtitleList.isNotEmpty()) {
                val externalSubs = mutableListOf<SubtitleInfo>()
                val state = store.state.value
                val history = state.subtitleState.subtitleHistoryData
                var resumeSubtitle: SubtitleInfo? = null
                val userSub = history?.userImportSubtitle
                // Matched imports go first and the entries already in state follow, so imports
                // lead the list.
                externalSubs.addAll(ExternalSubtitleProxy.matchSubtitles(externalSubtitleList, state.title, userSub))
                externalSubs.addAll(state.subtitleState.subtitleInfoList)
                // 更新状态
                val updatedState = state.subtitleState.copy()
                store.dispatch(SetSubtitleStateReducer(updatedState.copy(subtitleInfoList = externalSubs)))
                // 自动恢复逻辑：如果当前没有正在播放的字幕，尝试从历史记录中恢复
                if (updatedState.curSubtitleInfo == null && !history?.subtitleFid.isNullOrEmpty()) {
                    // The history fid is looked up only among the newly built imports, so an older
                    // entry with that fid is not resumed here. Example: history fid "b", imports
                    // "a" and "b", no current subtitle, so "b" gets autoResume and is selected.
                    val firstSel = externalSubtitleList.firstOrNull { it.fid == history?.subtitleFid }
                    if (firstSel != null) {
                        updatedState.pendingSubtitleInfo = firstSel
                        firstSel.autoResume = true
                        resumeSubtitle = firstSel
                    }
                }
                // Selection is skipped when the copied state already reports an auto-resumed
                // subtitle.
                if (!updatedState.hasAutoResumeSubtitle && resumeSubtitle != null) {
                    store.dispatch(SelectSubtitleAction(context, resumeSubtitle))
                }
            }
        }
    }
}
