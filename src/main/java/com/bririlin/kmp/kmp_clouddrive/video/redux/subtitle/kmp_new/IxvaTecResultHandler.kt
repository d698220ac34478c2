/*
 * Turns AI subtitle task results into a pending subtitle selection in the player store. onSuccess
 * and onError each build a new SubtitleInfo holding a SubtitleAIInfo made from the task id, the
 * result languages and the position. Each then dispatches SubtitleStateReducer to put it in
 * pendingSubtitleInfo and copy the languages into ixvaTecState. onSuccess also marks the load as
 * automatic and may send a tip effect. It then reads the state back to fill in the file name and
 * ixvaTecType, and dispatches the same info again.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import logging.AppLogger
import app.subtitle2.IxvaTecCallback
import cloud.talroro.CloudPlayerItemStore
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleAIResultData
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.SubtitleAIInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.IxvaTecType
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.getIxvaTecName
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ShowSubtitleAiLoadStatusTips

class IxvaTecResultHandler(private val store: Store<CloudPlayerItemState>) : IxvaTecCallback {

    override fun onSuccess(
        taskId: String,
        position: Int,
        loadTips: String?,
        data: SubtitleAIResultData
    ) {
        AppLogger.logInfo("NewSubtitleMiddlewareAction", "resume ai subtitle success " + data.translateLanguage)
        val info = SubtitleInfo()
        val aiInfo = SubtitleAIInfo()
        info.aiInfo = aiInfo
        val sourceLanguage = data.sourceLanguage
        val translateLanguage = data.translateLanguage
        // Equal languages mean a plain source subtitle. For example, en/en clears
        // translateLanguage to an empty string and forces bilingual to 0, while en/zh with
        // position 2 keeps zh and sets bilingual to 2.
        val isSource = sourceLanguage == translateLanguage
        aiInfo.taskId = taskId
        aiInfo.sourceLanguage = data.sourceLanguage
        if (isSource) {
            aiInfo.translateLanguage = ""
        } else {
            aiInfo.translateLanguage = data.translateLanguage
        }
        aiInfo.showType = "replay_auto"
        aiInfo.bilingual = if (isSource) 0 else position
        info.subtitleType = 4
        val tips = if (isSource) "自动加载上次选择的AI字幕" else "自动加载上次选择的AI翻译字幕"

        info.loadStartTime = System.currentTimeMillis()
        // With no loadTips, a tip is shown through an effect only when data.status is 1. With any
        // loadTips, the tip chosen by isSource is stored on aiInfo instead.
        if (loadTips.isNullOrEmpty()) {
            if (data.status == 1) {
               (store as CloudPlayerItemStore).sendEffect(ShowSubtitleAiLoadStatusTips("AI字幕生成中"))
            }
        } else {
            aiInfo.loadTips = tips
        }


        (store as CloudPlayerItemStore).dispatch(
            SubtitleStateReducer(
                subtitleState = store.state.value.subtitleState.copy(
                    pendingSubtitleInfo = info,
                    isAutoLoad = true,
                    ixvaTecState = store.state.value.subtitleState.ixvaTecState.copy(
                        translateLanguage = aiInfo.translateLanguage,
                        sourceLanguage = aiInfo.sourceLanguage
                    )
                )
            )
        )
        // The name is read after the first dispatch so it reflects the languages just written into
        // ixvaTecState.
        info.fileName = store.state.value.subtitleState.getIxvaTecName()

        val selectedSubtitle = store.state.value.subtitleState.selectedSubtitleInfo
        // Branches are matched in order, so a selected task id equal to both transferTaskId and
        // translateTaskId counts as TYPE_SOURCE. An id matching neither gives TYPE_UNKNOWN.
        aiInfo.ixvaTecType = when (selectedSubtitle?.aiInfo?.taskId) {
            store.state.value.subtitleState.ixvaTecState.transferTaskId -> IxvaTecType.TYPE_SOURCE
            store.state.value.subtitleState.ixvaTecState.translateTaskId -> IxvaTecType.TYPE_TRANSLATE
            else -> IxvaTecType.TYPE_UNKNOWN
        }
        // Stores the same info object again now that fileName and ixvaTecType are set on it.
        // isAutoLoad and ixvaTecState stay as the first dispatch wrote them.
        store.dispatch(
            SubtitleStateReducer(
                subtitleState = store.state.value.subtitleState.copy(
                    pendingSubtitleInfo = info
                )
            )
        )
    }

    override fun onError(
        code: Int,
        errorMessage: String,
        taskId: String,
        position: Int,
        data: SubtitleAIResultData?
    ) {
        // An empty task id drops the error without touching state.
        if (taskId.isEmpty()) {
            return
        }
        val subtitleState = (store as CloudPlayerItemStore).state.value.subtitleState
        val info = SubtitleInfo()
        val aiInfo = SubtitleAIInfo()
        info.aiInfo = aiInfo
        val sourceLanguage = data?.sourceLanguage
        val translateLanguage = data?.translateLanguage
        // With null data both languages are null and so count as equal, which leaves the info with
        // empty languages and bilingual 0.
        val isSource = sourceLanguage == translateLanguage
        aiInfo.taskId = taskId
        aiInfo.sourceLanguage = data?.sourceLanguage ?: ""
        if (isSource) {
            aiInfo.translateLanguage = ""
        } else {
            aiInfo.translateLanguage = data?.translateLanguage ?: ""
        }
        aiInfo.showType = "replay_auto"
        aiInfo.bilingual = if (isSource) 0 else position
        info.subtitleType = 4
        info.loadStartTime = System.currentTimeMillis()
       // Unlike onSuccess, the error path leaves isAutoLoad unchanged, sets no fileName or
       // ixvaTecType, and dispatches only once.
       store.dispatch(
            SubtitleStateReducer(
                subtitleState = store.state.value.subtitleState.copy(
                    pendingSubtitleInfo = info,
                    ixvaTecState = store.state.value.subtitleState.ixvaTecState.copy(
                        sourceLanguage = aiInfo.sourceLanguage,
                        translateLanguage = aiInfo.translateLanguage
                    )

                )
            )
        )
    }
}
