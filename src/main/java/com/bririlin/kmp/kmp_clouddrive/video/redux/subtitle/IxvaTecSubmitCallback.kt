/*
 * Handles the result of creating an AI subtitle task started by submitIxvaTec. A failure clears
 * the selected subtitle, shows a toast or pay dialog and reports a failed generation. A success
 * reports the submit, stores the new task id and bilingual flag, updates the AI info, then applies
 * the returned status and shows the tips.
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

/** AI 字幕创建任务（submit）回调。 */
class IxvaTecSubmitCallback internal constructor(
    private val statContext: PlayerStats,
    private val subtitleInfo: SubtitleInfo?,
    private val store: Store<CloudPlayerItemState>,
) : SubmitResultListener {

    override fun onSubmitError(errorCode: Int, errorMessage: String) {
        // Runs before any effect, so the subtitle is cleared for every error code, not only
        // 100000.
        store.dispatch(ClearSubtitleReducer())
        if (errorCode == 100000) { // usage limit reached
            val service = CloudPlayerServiceProxy
            if (service.isNetworkAvailable()) {
                store.sendEffect(PlayerEvent.OnShowToast("本月使用次数已达上限"))
            } else {
                // SVIP users get the PLUS pay scene; all others get the basic one.
                val scene = if (service.isSVip()) ShowPayDialogScene.VIDEO_AI_SUBTITLE_PLUS
                            else ShowPayDialogScene.VIDEO_AI_SUBTITLE
                store.sendEffect(PlayerEvent.OnShowPayDialog(scene))
            }
        } else {
            store.sendEffect(PlayerEvent.OnShowToast("字幕生成失败"))
        }
        // Only the generation failure is reported here; the submit itself is reported only on
        // success.
        KmpVideoUtStatHelper.reportSubtitleGenerate(
            statContext,
            subtitleInfo,
            false,
            "",
            errorMessage,
            errorCode,
        )
    }

    override fun onSubmitted(tips: String, data: SubtitleAISubmitData) {
        KmpVideoUtStatHelper.reportSubtitleSubmit(
            statContext,
            data,
            subtitleInfo?.aiInfo?.sourceLanguage ?: "",
            subtitleInfo?.aiInfo?.translateLanguage ?: "",
        )
        // The new task id goes into translateTaskId. Bilingual status defaults to 0 when there is
        // no AI info.
        store.dispatch(
            SetSubtitleStateReducer(
                store.state.value.subtitleState.copy(
                    translateTaskId = data.taskId,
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
        // Comes after the task id and AI info updates, so when the status changes the state
        // already holds the new task.
        store.dispatch(SetSubtitleStatusReducer(data.status))
        store.sendEffect(PlayerEvent.OnShowToast(tips))
    }
}
