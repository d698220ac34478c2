/*
 * Submits the pending AI subtitle as a translation request when the store holds AI info, check
 * data and a file id. call reads the state once and reports through ToolPanelCallback. It then
 * passes the transfer task id, fid, check data, languages, bilingual value and file name to the
 * session service. AiTranslateResultHandler, built from the context, pending info and store, is
 * the result listener.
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

class SubmitAiTranslateMiddleware(private val context: PlayerStats) : MviEffect<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {

        val repository = (store as CloudPlayerItemStore).subtitleRepository
        val service = repository.sessionService
        val state = store.state.value

        // With no pending subtitle there is nothing to submit, so the method returns without
        // reporting.
        val pendingSubtitleInfo = state.subtitleState.pendingSubtitleInfo ?: return

        // All three conditions must hold, otherwise the call does nothing, not even the report.
        if (pendingSubtitleInfo.aiInfo != null && state.subtitleState.subtitleCheckAIData != null && state.fid.isNotEmpty()) {
            ToolPanelCallback.report(store , context)
            state.subtitleState.subtitleCheckAIData ?: run {
                AppLogger.logError("VideoSubtitle", "submitIxvaTecTranslate subtitleCheckAIData is null.")
                return
            }

            // Missing values fall back to defaults: a null transferTaskId or language becomes an
            // empty string, and a missing bilingual becomes 0.
            service.submitAiTranslate(
                state.subtitleState.ixvaTecState.transferTaskId ?: "",
                state.fid,
                state.subtitleState.subtitleCheckAIData!!,
                pendingSubtitleInfo.aiInfo?.sourceLanguage ?: "",
                pendingSubtitleInfo.aiInfo?.translateLanguage ?: "",
                pendingSubtitleInfo.aiInfo?.bilingual ?: 0,
                pendingSubtitleInfo.fileName,
                resultListener = AiTranslateResultHandler(context , pendingSubtitleInfo,store),
                callback = object : IxvaTecCallback {
                    // The inline callback's methods have empty bodies.
                    override fun onSucceeded(
                        taskId: String,
                        position: Int,
                        loadTips: String?,
                        data: SubtitleAIResultData
                    ) {

                    }

                    override fun onFailed(
                        code: Int,
                        taskId: String,
                        errorMessage: String,
                        position: Int,
                        data: SubtitleAIResultData?
                    ) {
                    }

                })

        }
    }

}
