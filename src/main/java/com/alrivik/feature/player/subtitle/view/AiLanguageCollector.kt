/*
 * Passes each emitted translation language, null included, to the panel's AI language view when
 * that view exists.
 */
package com.alrivik.feature.player.subtitle.view

import kotlinx.coroutines.flow.FlowCollector

/**
 * AI 翻译语言收集器
 * 根据字幕状态更新 AI 翻译区域的选中语言
 */
internal class AiLanguageCollector(
    private val panel: NewVideoSubtitlePanel
) : FlowCollector<String?> {

    override suspend fun emit(value: String?) {
        panel.aiLanguageView?.selectLanguage(value)
    }
}
