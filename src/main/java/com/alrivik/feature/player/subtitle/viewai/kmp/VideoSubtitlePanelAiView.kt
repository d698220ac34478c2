package com.alrivik.feature.player.subtitle.viewai.kmp

import android.content.Context
import android.widget.FrameLayout
import app.functions.BooleanCallback
import com.bririlin.kmp.kmp_clouddrive.video.controller.SubtitleController
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.IxvaTecInfo
import video.subtitle2.SubtitleIntent
import com.alrivik.feature.player.subtitle.viewai.VideoSubtitlePanelAiView as AiSubtitleView

/**
 * The AI subtitle block of the subtitle panel, driven by the subtitle controller: it hosts the AI
 * subtitle view and turns its actions (pick the source language, pick an AI subtitle, start the AI
 * subtitle, open the export list) into the controller's intents.
 */
class VideoSubtitlePanelAiView(
    context: Context,
    private val subtitlePanelOperation: SubtitleController
) : FrameLayout(context) {

    private val aiView = AiSubtitleView(context)

    init {
        addView(aiView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun updateView(subtitleState: SubtitleState) {
        aiView.bindAiState(
            subtitleState,
            object : BooleanCallback<Boolean, Unit> {
                override fun invoke(p: Boolean) {
                    subtitlePanelOperation.handleIntent(SubtitleIntent.ShowSelectLanguageIntent)
                }
            },
            object : BooleanCallback<IxvaTecInfo, Unit> {
                override fun invoke(p: IxvaTecInfo) {
                    subtitlePanelOperation.handleIntent(SubtitleIntent.SelectIxvaTecIntent(p))
                }
            },
            { subtitlePanelOperation.handleIntent(SubtitleIntent.CreateIxvaTecIntent) },
            { subtitlePanelOperation.handleIntent(SubtitleIntent.ShowExportViewIntent) }
        )
    }

    /** The subtitle state changed: the AI block is bound again from it. */
    fun updateSubtitleState(subtitleState: SubtitleState) {
        updateView(subtitleState)
    }
}
