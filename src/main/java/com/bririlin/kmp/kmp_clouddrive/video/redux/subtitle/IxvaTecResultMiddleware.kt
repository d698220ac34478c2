/*
 * Handles the outcome of an AI subtitle generation request. On success with non-empty content, it
 * sends the content to the player as an add-subtitle option keyed by the pending AI subtitle's
 * unique id. On failure, it clears the subtitle state and shows the error message as a tip. Except
 * for the early return, each path ends by reporting the result to stats.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import app.cloudvideo.PlayerEvent
import app.cloudvideo.PlayerStats
import formparams.FormParamBuilder
import formparams.put
import logging.VideoLogger
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper

class IxvaTecResultMiddleware(
    private val success: Boolean,
    private val aiContent: String?,
    private val vendor: String,
    private val context: PlayerStats,
    private val errorCode: Int,
    private val errMsg: String,
) :
    MviEffect<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // The pending subtitle is read once, up front, so the stat report below uses it as it was
        // before ClearSubtitleReducer runs on failure.
        var pendingSubtitleInfo: SubtitleInfo?
        pendingSubtitleInfo = store.state.value.subtitleState.pendingSubtitleInfo
        if (success && !aiContent.isNullOrEmpty()) {
            VideoLogger.info(
                "SubtitleMiddlewareAction",
                "handle ai subtitle generate success, current is ai pending=${pendingSubtitleInfo?.aiInfo != null} ",
            )
            // With no pending subtitle, or a pending one without AI info, the content is dropped.
            // Because this returns, no stat is reported either.
            if (pendingSubtitleInfo?.aiInfo == null) {
                return
            }
            // Any exception while building or sending the params is swallowed, and the stat report
            // below still runs.
            try {
                val builder = FormParamBuilder()
                builder.put(
                    "subtitle_id",
                    pendingSubtitleInfo.aiInfo!!.getUniqueId(),
                )
                // subtitle_context carries the same unique id as subtitle_id.
                // SubtitleLoadResultMiddleware reads subtitle_id first and falls back to
                // subtitle_context.
                builder.put(
                    "subtitle_context",
                    pendingSubtitleInfo.aiInfo!!.getUniqueId(),
                )
                builder.put("subtitle_content", aiContent)
                val params = builder.build()
                store.sendEffect(
                    PlayerEvent.SetApolloOption(
                        "rw.instance.add_subtitle",
                        params.toString(),
                    ),
                )
            } catch (ignored: Exception) {
            }
        } else if (!success) {
            store.dispatch(ClearSubtitleReducer())
            VideoLogger.error("VideoSubtitle", "handle ai subtitle generate fail")
            store.sendEffect(ShowSubtitleAiLoadStatusTips(errMsg))
        }
        // This is reached on failure and also on success with empty content. That success case
        // changes no state but is still reported as a success with an empty reason.
        KmpVideoUtStatHelper.instance.reportSubtitleGenerate(
            context,
            pendingSubtitleInfo,
            success,
            vendor,
            if (success) "" else (errMsg ?: "ai subtitle load error"),
            errorCode,
        )
    }
}
