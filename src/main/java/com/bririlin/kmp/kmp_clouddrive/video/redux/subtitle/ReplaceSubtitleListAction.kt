/*
 * Takes a new subtitle list and matches it through ExternalSubtitleProxy against the title and the
 * history's user import. It appends the result after the subtitles already in state and dispatches
 * that state. It then dispatches a SelectSubtitleAction for the history subtitle when one is to be
 * resumed.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import app.cloudvideo.PlayerStats
import app.subtitle2.ExternalSubtitleProxy
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo

class ReplaceSubtitleListAction(
    private val context: PlayerStats,
    private val subtitleInfoList: List<SubtitleInfo>,
    private val autoSelect: Boolean,
) : MviEffect<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // Every incoming entry's index is set to -1 in place, so the caller's objects change as
        // well.
        subtitleInfoList.forEach { it.index = -1 }
        val state = store.state.value
        val newState = state.subtitleState.copy()
        var resumeSubtitle: SubtitleInfo? = null
        
        // 获取历史记录用于匹配
        val history = state.subtitleState.subtitleHistoryData
        val userSub = history?.userImportSubtitle
        
        // 匹配字幕
        val matched = ExternalSubtitleProxy.matchSubtitles(subtitleInfoList, state.title, userSub)
        
        //如果第一次加载，寻找是否有历史记录
        if (newState.curSubtitleInfo == null && !history?.subtitleFid.isNullOrEmpty()) {
             // 检查历史字幕是否存在于列表中，存在才设为 Pending
             val histFid = history?.subtitleFid
             // Only the matched list is searched, and only when nothing is current yet and the
             // history fid is non-empty.
             val firstSel = matched.firstOrNull { it.fid == histFid }
             if (firstSel != null) {
                 newState.pendingSubtitleInfo = firstSel
                 firstSel.autoResume = true
                 resumeSubtitle = firstSel
             }
        }

        // 合并最终列表
        val finalSubtitleList = mutableListOf<SubtitleInfo>().apply {
            // Existing entries stay first and matched ones follow, the reverse of the order used
            // for user imports.
            addAll(state.subtitleState.subtitleInfoList)
            addAll(matched)
        }
        
        // autoSelect is stored as loadSubtitleListFinish, and this dispatch happens before any
        // selection is dispatched.
        store.dispatch(SetSubtitleStateReducer(
            newState.copy(subtitleInfoList = finalSubtitleList, loadSubtitleListFinish = autoSelect)
        ))

        // 自动恢复字幕逻辑
        if (!newState.hasAutoResumeSubtitle && resumeSubtitle != null) {
            store.dispatch(SelectSubtitleAction(context, resumeSubtitle))
        }
    }
}
