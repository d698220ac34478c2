/*
 * Handles the result of submitting an AI subtitle task. On failure it clears the subtitle
 * selection, then shows either a tip or a pay dialog, and then reports the failure for statistics.
 * On success it reports the submit, stores the task id and bilingual flag, and updates the info
 * and the panel's aiTransferStatus. It then shows the tips returned with the submission.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import app.subtitle2.SubmitResultListener
import app.cloudvideo.CloudPlayerServiceProxy
import app.cloudvideo.PlayerEvent
import app.cloudvideo.PlayerStats
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleAISubmitData
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ShowSubtitleAiLoadStatusTips
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ClearSubtitleReducer
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.IxvaTecInfoUpdateReducer
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper

class IxvaTecSubmitCallback(
    private val context: PlayerStats,
    private val subtitleInfo: SubtitleInfo?,
    private val store: Store<CloudPlayerItemState>
) : SubmitResultListener {
    override fun onSubmitError(
        errorCode: Int,
        errorMessage: String
    ) {
        // The AI selection is cleared first, on every failure path, before any tip or dialog is
        // shown.
        store.dispatch(ClearSubtitleReducer())

        // Code 100000 has its own branch. With the network available it shows a fixed usage-limit
        // tip, and otherwise it opens a pay dialog. Every other code shows a generic failure tip.
        if (errorCode == 100000) {
            if (CloudPlayerServiceProxy.isNetworkAvailable()) {
                store.sendEffect(ShowSubtitleAiLoadStatusTips("本月使用次数已达上限"))
            } else {
                // SVIP users get the PLUS scene, and all other users get the plain AI subtitle
                // scene.
                val showPayDialogScene: ShowPayDialogScene = if (CloudPlayerServiceProxy.isSVip()) {
                    ShowPayDialogScene.VIDEO_AI_SUBTITLE_PLUS
                } else {
                    ShowPayDialogScene.VIDEO_AI_SUBTITLE
                }
                store.sendEffect(PlayerEvent.OnShowPayDialog(scene = showPayDialogScene))
            }
        } else {
            store.sendEffect(ShowSubtitleAiLoadStatusTips("字幕生成失败"))
        }
        // This runs after every failure branch, with success false and an empty result string.
        KmpVideoUtStatHelper.instance.reportSubtitleGenerate(context, subtitleInfo, false, "", errorMessage, errorCode)
    }

    override fun onSubmitted(
        tips: String,
        data: SubtitleAISubmitData
    ) {
        // A missing subtitleInfo or aiInfo is reported with empty source and translate languages.
        KmpVideoUtStatHelper.instance.reportSubtitleSubmit(context, data, subtitleInfo?.aiInfo?.sourceLanguage ?: "", subtitleInfo?.aiInfo?.translateLanguage ?: "")

        // aiBilingual falls back to 0 when no AI info is present, and the rest of ixvaTecState is
        // copied from the current value.
        val ixvaTecState = store.state.value.subtitleState.ixvaTecState.copy(translateTaskId = data.taskId, aiBilingual = subtitleInfo?.aiInfo?.bilingual ?: 0)
        store.dispatch(IxvaTecStateReducer(ixvaTecState))

        store.dispatch(IxvaTecInfoUpdateReducer(true, subtitleInfo, data))

        // The panel is read from the store after the earlier dispatches, so only aiTransferStatus
        // is taken from the submit data.
        val panelState = store.state.value.subtitleState.panelState.copy(aiTransferStatus = data.status)
        store.dispatch(SubtitlePanelReducer(panelState))

        store.sendEffect(ShowSubtitleAiLoadStatusTips(tips))
    }
}
