/*
 * Handles the result of creating an AI subtitle task and reports it to a store and to statistics.
 * On error it clears the selected subtitle, shows a toast or a pay dialog, and reports both a
 * submit failure and a generation failure. On success it reports the submit, records the task id
 * and bilingual flag, updates the AI info and shows the server tips.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleAISubmitData
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import app.cloudvideo.CloudPlayerServiceProxy
import app.cloudvideo.PlayerEvent
import app.cloudvideo.PlayerStats
import app.subtitle2.SubmitResultListener

/** AI 字幕任务创建回调。 */
class IxvaTecRetryCallback internal constructor(
    private val statContext: PlayerStats,
    private val subtitleInfo: SubtitleInfo?,
    private val store: Store<CloudPlayerItemState>,
) : SubmitResultListener {

    override fun onSubmitError(errorCode: Int, errorMessage: String) {
        // Because this runs first, the chosen subtitle is dropped whatever error code arrives.
        store.dispatch(ClearSubtitleReducer())
        if (errorCode == 100000) { // usage limit reached
            val service = CloudPlayerServiceProxy
            if (service.isNetworkAvailable()) {
                store.sendEffect(PlayerEvent.OnShowToast("本月使用次数已达上限"))
            } else {
                // The pay dialog scene is the PLUS variant only for SVIP users.
                val scene = if (service.isSVip()) ShowPayDialogScene.VIDEO_AI_SUBTITLE_PLUS
                            else ShowPayDialogScene.VIDEO_AI_SUBTITLE
                store.sendEffect(PlayerEvent.OnShowPayDialog(scene))
            }
        } else {
            store.sendEffect(PlayerEvent.OnShowToast("AI字幕生成失败"))
        }
        // Missing AI info is reported as empty source and target languages.
        KmpVideoUtStatHelper.reportSubtitleSubmitFailed(
            statContext,
            subtitleInfo?.aiInfo?.sourceLanguage ?: "",
            subtitleInfo?.aiInfo?.translateLanguage ?: "",
            errorCode,
            errorMessage,
        )
        KmpVideoUtStatHelper.reportSubtitleGenerate(
            statContext,
            subtitleInfo,
            false,
            "",
            errorMessage,
            errorCode,
        )
    }

    /**
     * On success this writes transferTaskId, not translateTaskId. It also never sets a status,
     * unlike the submit callback.
     */
    override fun onSubmitted(tips: String, data: SubtitleAISubmitData) {
        KmpVideoUtStatHelper.reportSubtitleSubmit(
            statContext,
            data,
            subtitleInfo?.aiInfo?.sourceLanguage ?: "",
            subtitleInfo?.aiInfo?.translateLanguage ?: "",
        )
        // The copy is built from the state at this moment, so a subtitle state change made between
        // this read and the dispatch would be overwritten; bilingual falls back to 0 without AI
        // info.
        store.dispatch(
            SetSubtitleStateReducer(
                store.state.value.subtitleState.copy(
                    transferTaskId = data.taskId,
                    aiBilingual = subtitleInfo?.aiInfo?.bilingual ?: 0,
                ),
            ),
        )
        store.dispatch(
            IxvaTecInfoUpdateReducer(
                true,
                subtitleInfo,
                data,
            ),
        )
        store.sendEffect(PlayerEvent.OnShowToast(tips))
    }
}
