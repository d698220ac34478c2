/*
 * Starts an AI subtitle translation as a fixed sequence of steps. First it selects an indicator
 * subtitle of type 4 that carries the source language, target language and bilingual flag. Next it
 * dispatches the translate-submit middleware. It then re-dispatches the subtitle state with a copy
 * of the current subtitle. Finally it reports a load-start stat for the indicator.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import app.cloudvideo.PlayerStats
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.SubtitleAIInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.IxvaTecType
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SelectSubtitleReducer
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper

internal class AiTranslateSubtitleAction(
    private val context: PlayerStats,
    private val source: String,
    private val translate: String,
    private val bilingual: Int,
    private val subtitleName: String,
) : MviEffect<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // 1. 显示指示字幕
        val indicatorInfo = SubtitleInfo().apply {
            // Inside `also`, the unqualified subtitleType, loadStartTime and fileName still belong
            // to the outer SubtitleInfo, the receiver of `apply`. Only the `aiInfo.` fields go to
            // the SubtitleAIInfo.
            aiInfo = SubtitleAIInfo().also { aiInfo ->
                // AI 指示字幕类型
                subtitleType = 4
                loadStartTime = System.currentTimeMillis()
                fileName = subtitleName
                aiInfo.sourceLanguage = source
                aiInfo.translateLanguage = translate
                aiInfo.bilingual = bilingual
                aiInfo.showLoadSuccessToast = true
                aiInfo.ixvaTecType = IxvaTecType.TYPE_TRANSLATE
            }
        }
        store.dispatch(SelectSubtitleReducer(indicatorInfo))
        // 2. AI翻译接口
        store.dispatch(SubmitAiTranslateMiddleware(context))
        // 3. 重新加载
        val oldSubtitle = store.state.value.subtitleState.curSubtitleInfo
        // Reads the current subtitle again after the two dispatches. A null current subtitle stays
        // null.
        val newSubtitle = oldSubtitle?.copy()
        store.dispatch(
            SubtitleStateReducer(
                store.state.value.subtitleState.copy(
                    curSubtitleInfo = newSubtitle
                )
            )
        )
        //4.打点
        KmpVideoUtStatHelper.statSubtitleLoadStart(
            context,
            true,
            indicatorInfo
        )
    }

}
