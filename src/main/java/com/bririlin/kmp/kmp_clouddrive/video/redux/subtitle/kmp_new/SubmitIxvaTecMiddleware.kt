/*
 * Submits the pending subtitle info as a new AI subtitle task when the store holds AI info, check
 * data and a file id. It follows the translate submit path but passes the whole
 * pendingSubtitleInfo instead of single languages and needs no transfer task id. It reports
 * through ToolPanelCallback before calling submitIxvaTec.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import app.cloudvideo.PlayerStats
import logging.AppLogger
import app.subtitle2.IxvaTecCallback
import cloud.talroro.CloudPlayerItemStore
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleAIResultData

class SubmitIxvaTecMiddleware(private val context: PlayerStats) : MviEffect<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val repository = (store as CloudPlayerItemStore).subtitleRepository
        val service = repository.sessionService
        val state = store.state.value
        // State is read once, so later store changes are not seen by this call.
        val pendingSubtitleInfo = state.subtitleState.pendingSubtitleInfo ?: return
        // If any condition fails, both the report and the submit are skipped, so a missing fid
        // does nothing.
        if (pendingSubtitleInfo.aiInfo != null && state.subtitleState.subtitleCheckAIData != null && state.fid.isNotEmpty()) {
            // The report is sent before the request is made.
            ToolPanelCallback.report(store , context)
            state.subtitleState.subtitleCheckAIData ?: run {
                AppLogger.logError("VideoSubtitle", "submitIxvaTec subtitleCheckAIData is null.")
                return
            }

            // Results are handled through IxvaTecSubmitCallback; the inline callback's methods
            // are empty.
            service.submitIxvaTec(
                state.fid,
                state.subtitleState.subtitleCheckAIData!!,
                pendingSubtitleInfo,
                IxvaTecSubmitCallback(context ,pendingSubtitleInfo , store),
                callback = object : IxvaTecCallback {
                    override fun onSuccess(
                        taskId: String,
                        position: Int,
                        loadTips: String?,
                        data: SubtitleAIResultData
                    ) {

                    }

                    override fun onError(
                        code: Int,
                        errorMessage: String,
                        taskId: String,
                        position: Int,
                        data: SubtitleAIResultData?
                    ) {

                    }

                }
            )
        }
    }

}
