/*
 * Restores the AI subtitle language options. It takes the last AI source language, falls back to
 * the AI check data's default language, and uses "" when neither exists. It rebuilds the options
 * with target "en" when the source is "cn" and "cn" otherwise, so "cn" gives ("cn","en") and "ja"
 * gives ("ja","cn"). The options go into the panel state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import logging.AppLogger
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import subtitle2.SubtitleOptionsProvider

/**
 * AI 字幕类型还原
 */
internal class RollbackIxvaTecAction(private val sourceLang: String) :
    MviEffect<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val subtitleState = store.state.value.subtitleState
        var lastSourceLang = subtitleState.ixvaTecState.aiSourceLanguage
        if (lastSourceLang.isNullOrEmpty()) {
            lastSourceLang = subtitleState.subtitleCheckAIData?.defaultLanguage ?: ""
        }
        val options = SubtitleOptionsProvider.buildSubtitleOptions(
            lastSourceLang,
            if (lastSourceLang == "cn") "en" else "cn"
        )
        store.dispatch(
            SubtitlePanelReducer(
                store.state.value.subtitleState.panelState.copy(ixvaTecInfoList = options)
            )
        )
        AppLogger.debug(TAG, "RollbackToLastIxvaTec, sourceLang:$sourceLang, lastSourceLang:$lastSourceLang")
        // Clears the saved AI source language only when a language was requested and it differs.
        // For example, "en" against "cn" clears it, while an empty request leaves it alone.
        if (sourceLang.isNotEmpty() && sourceLang != lastSourceLang) {
            store.dispatch(
                IxvaTecStateReducer(
                    store.state.value.subtitleState.ixvaTecState.copy(aiSourceLanguage = "")
                )
            )
        }
    }
}

private const val TAG = "NewSubtitleMiddlewareAction"
