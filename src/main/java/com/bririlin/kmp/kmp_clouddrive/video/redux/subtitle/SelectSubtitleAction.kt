package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import app.cloudvideo.PlayerEvent
import app.cloudvideo.PlayerStats
import app.subtitle2.PlayerSubtitleProxy
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import formparams.FormParamBuilder
import formparams.putIfNotEmpty

/**
 * Selects a subtitle for the item (used to resume the subtitle recorded in the play history): the
 * subtitle becomes the pending selection and is handed to the player. An inline track (type 1) is
 * selected by its index; a subtitle file is added by its local path, or by its text when the
 * player cannot open the path, with the fid as subtitle_id / subtitle_context. The player's load
 * result then reaches SubtitleLoadResultMiddleware, which makes the pending subtitle current.
 */
class SelectSubtitleAction(
    private val context: PlayerStats,
    private val subtitle: SubtitleInfo,
) : MviEffect<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // The load time is measured from the selection.
        subtitle.loadStartTime = System.currentTimeMillis()
        store.dispatch(
            SetSubtitleStateReducer(
                store.state.value.subtitleState.copy(pendingSubtitleInfo = subtitle)
            )
        )
        if (subtitle.subtitleType == 1) {
            if (subtitle.index >= 0) {
                store.sendEffect(
                    PlayerEvent.SetApolloOption("rw.instance.select_subtitle", subtitle.index.toString())
                )
            }
            return
        }
        val builder = FormParamBuilder()
        builder.putIfNotEmpty("subtitle_id", subtitle.fid)
        builder.putIfNotEmpty("subtitle_context", subtitle.fid)
        if (PlayerSubtitleProxy.hasSubtitle(subtitle.filePath)) {
            builder.putIfNotEmpty("subtitle_url", subtitle.filePath)
        } else {
            builder.putIfNotEmpty("subtitle_content", PlayerSubtitleProxy.loadSubtitleText(subtitle))
        }
        store.sendEffect(
            PlayerEvent.SetApolloOption("rw.instance.add_subtitle", builder.build().toString())
        )
    }
}
