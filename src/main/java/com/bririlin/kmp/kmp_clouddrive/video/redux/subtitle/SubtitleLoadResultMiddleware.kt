/*
 * Reacts to the player's report about a subtitle load, given as a params map plus a mode in which
 * 0 counts as loaded. It acts only when the reported id matches the pending subtitle. In mode 0 it
 * selects the reported track index and records the index and graphic flag. It then selects the
 * pending subtitle, reports non-AI loads to stats, and, if the subtitle proxy reports a subtitle
 * as loaded, shows one status message chosen by priority.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import app.cloudvideo.PlayerEvent
import app.cloudvideo.PlayerStats
import app.subtitle2.PlayerSubtitleProxy
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper

class SubtitleLoadResultMiddleware(
    private val context: PlayerStats,
    private val mode: Int,
    private val params: Map<String, String>?,
) :
    MviEffect<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        if (params == null) {
            return
        }
        val pendingSubtitleInfo = store.state.value.subtitleState.pendingSubtitleInfo
        if (pendingSubtitleInfo != null) {
            // The id comes from subtitle_id and falls back to subtitle_context when that is null
            // or blank.
            var fid: String? = params["subtitle_id"]
            if (fid.isNullOrBlank()) {
                fid = params["subtitle_context"]
            }
            // A mismatch is tolerated only for an AI pending subtitle whose AI unique id equals
            // the reported id. For example, a reported "a" against a non-AI pending fid "b"
            // returns here.
            if (fid != pendingSubtitleInfo.fid) {
                if (pendingSubtitleInfo.isAI && fid == pendingSubtitleInfo.aiInfo!!.getUniqueId()) {
                } else {
                    return
                }
            }
            val ai = pendingSubtitleInfo.isAI
            if (mode == 0) {
                val subtitleIndex = params["subtitle_index"]
                if (subtitleIndex != null) {
                    store.sendEffect(
                        PlayerEvent.SetApolloOption(
                            "rw.instance.select_subtitle",
                            subtitleIndex,
                        ),
                    )
                    try {
                        // A non-numeric index leaves the stored index unchanged, although the
                        // select option was already sent with the raw string.
                        pendingSubtitleInfo.index = subtitleIndex.toInt()
                    } catch (ignored: Exception) {
                    }
                }
                // The subtitle is graphic only when subtitle_sub_type is exactly "2", so a missing
                // key gives false. Index and graphic are updated only in mode 0.
                pendingSubtitleInfo.isGraphic = "2" == params["subtitle_sub_type"]
            }
            store.dispatch(SelectSubtitleReducer(pendingSubtitleInfo))
            // AI loads are not reported here. Their generation result is reported by
            // IxvaTecResultMiddleware.
            if (!ai) {
                val result = mode == 0
                KmpVideoUtStatHelper.instance.reportSubtitleLoad(
                    context,
                    pendingSubtitleInfo,
                    result,
                    "",
                )
            }
            if (PlayerSubtitleProxy.isLoaded()) {
                // The priority is the AI success event, then the AI load tips, then the
                // auto-resume message, then a success or loading tip chosen by mode. The first two
                // return early.
                if (ai &&
                    pendingSubtitleInfo.aiInfo != null &&
                    pendingSubtitleInfo.aiInfo!!.showLoadSuccessToast
                ) {
                    store.sendEffect(
                        IxvaTecLoadEvent(true, 0, ""),
                    )
                    return
                }
                if (ai && !pendingSubtitleInfo.aiInfo?.loadTips.isNullOrEmpty()) {
                    store.sendEffect(
                        ShowSubtitleAiLoadStatusTips(pendingSubtitleInfo.aiInfo!!.loadTips!!),
                    )
                    return
                }
                // Auto-resume is read from curSubtitleInfo, not the pending subtitle.
                // ResetSubtitleInfoReducer is dispatched only on this branch.
                if (store.state.value.subtitleState.curSubtitleInfo?.autoResume == true) {
                    store.dispatch(ResetSubtitleInfoReducer())
                    store.sendEffect(
                        ShowSubtitleAiLoadStatusTips("字幕已自动为你加载"),
                    )
                } else {
                    val loadStatusTips =
                        if (mode == 0) "字幕加载成功" else "字幕加载中"
                    store.sendEffect(
                        ShowSubtitleAiLoadStatusTips(loadStatusTips),
                    )
                }
            }
        }
    }
}
