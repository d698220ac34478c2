/*
 * Receives the outcome of an AI subtitle submission and turns it into store updates, UI effects
 * and stat reports. On error it clears subtitle state first, then shows a tip or a pay dialog
 * depending on the code, and sends two failure reports. On success it reports the submit, records
 * the task id and bilingual flag in ixvaTecState, updates the AI subtitle info with auto-select,
 * and shows the tip from the response.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import app.cloudvideo.CloudPlayerServiceProxy
import app.cloudvideo.PlayerEvent
import app.cloudvideo.PlayerStats
import app.subtitle2.SubmitResultListener
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleAISubmitData
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.IxvaTecInfoUpdateReducer
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ShowSubtitleAiLoadStatusTips
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper

/**
 * All three constructor values may be used in both callbacks; iStats and subtitleInfo may be null,
 * and the reports and state updates tolerate that.
 */
class AiTranslateResultHandler(
    val iStats: PlayerStats?,
    val subtitleInfo: SubtitleInfo?,
    val playerItemStore: Store<CloudPlayerItemState>
) : SubmitResultListener {

    override fun onSubmitError(code: Int, errorMessage: String) {
        // The state is cleared before any effect is sent, for every error code, so the tip or
        // dialog appears with subtitle state already reset.
        playerItemStore.dispatch(ClearSubtitleStateReducer())
        when (code) {
            // usage quota exhausted
            100000 -> {
                // Connectivity decides the outcome: with a network a fixed quota tip is shown,
                // otherwise a pay dialog opens whose scene depends on whether the user is SVIP.
                if (CloudPlayerServiceProxy.instance.isNetworkAvailable()) {
                    playerItemStore.sendEffect(ShowSubtitleAiLoadStatusTips("本月使用次数已达上限"))
                } else {
                    val scenes = if (CloudPlayerServiceProxy.instance.isSVip()) {
                        ShowPayDialogScene.VIDEO_AI_SUBTITLE_PLUS
                    } else {
                        ShowPayDialogScene.VIDEO_AI_SUBTITLE
                    }
                    playerItemStore.sendEffect(PlayerEvent.OnShowPayDialog(scenes))
                }
            }

            else -> {
                playerItemStore.sendEffect(ShowSubtitleAiLoadStatusTips("AI字幕生成失败"))
            }
        }
        // A missing aiInfo falls back to empty language strings, and subtitleMode is sent empty
        // because no subtitle was produced.
        KmpVideoUtStatHelper.instance.reportSubtitleSubmitFailed(
            data = iStats,
            sourceLanguage = subtitleInfo?.aiInfo?.sourceLanguage ?: "",
            translateLanguage = subtitleInfo?.aiInfo?.translateLanguage ?: "",
            errorCode = code,
            errorMsg = errorMessage
        )
        KmpVideoUtStatHelper.instance.reportSubtitleGenerate(
            data = iStats,
            curSubtitleInfo = subtitleInfo,
            isSuccess = false,
            subtitleMode = "",
            errMsg = errorMessage,
            errCode = code
        )
    }

    override fun onSubmitted(
        tips: String,
        data: SubtitleAISubmitData,
    ) {
        KmpVideoUtStatHelper.instance.reportSubtitleSubmit(
            data = iStats,
            subtitleAISubmitData = data,
            sourceLanguage = subtitleInfo?.aiInfo?.sourceLanguage ?: "",
            translateLanguage = subtitleInfo?.aiInfo?.translateLanguage ?: ""
        )
        // The copy is taken from the current ixvaTecState snapshot, so only translateTaskId and
        // aiBilingual change; a null aiInfo stores bilingual as 0.
        playerItemStore.dispatch(
            IxvaTecStateReducer(
                playerItemStore.state.value.subtitleState.ixvaTecState.copy(
                    translateTaskId = data.taskId, aiBilingual = subtitleInfo?.aiInfo?.bilingual ?: 0,
                )
            )
        )
        // Dispatched after the task id is stored, with autoSelect true and the same subtitleInfo
        // and submit data.
        playerItemStore.dispatch(
            IxvaTecInfoUpdateReducer(
                autoSelect = true, subtitleInfo = subtitleInfo, submitData = data
            )
        )
        // The tip text comes from the submit response rather than a fixed string.
        playerItemStore.sendEffect(ShowSubtitleAiLoadStatusTips(tips))
    }
}
