/*
 * The top-level AI subtitle section of the player's subtitle panel. bindState shows one of three
 * states. If aiCheckData does not support subtitles, only a disabled tip appears. If there is no
 * AI info and no default language, only a select-source button appears. Otherwise a content group
 * appears with a source-language row and, in most cases, a translate row. selectLanguage receives
 * true from the translate button and false from the source controls. onSelect receives a (source,
 * target) pair. The config key "video_subtitle_ai_reselect_source" decides whether a reselect
 * button or a question icon offers source reselection.
 */
package com.alrivik.feature.video.player.view.subtitleai

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.alrivik.feature.video.subtitle.VideoSubtitleAICheckData
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo
import com.alrivik.ui.resource.ResourceUtil
import app.functions.BinaryAction
import app.functions.BooleanCallback
import cms.PelreTo

/**
 * 视频播放器内字幕新版本的ai设置内部的基本的控件
 * @param context context
 * @param attrs viewAttr
 * @param defStyleAttr defStyleAttr
 */
class VideoSubtitlePanelAiView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = INITIAL_VALUE
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val selectSourceButton: View
    private val reSelectSourceButton: View
    private val contentGroup: View
    private val disableTipView: View

    /**
     * The disabled tip starts hidden and is shown only when bindState finds subtitles unsupported.
     */
    init {
        inflate(context, R.layout.video_subtitle_panel_ai_subtitle, this)
        selectSourceButton = findViewById(R.id.btn_subtitle_ai_select_source)
        reSelectSourceButton = findViewById(R.id.btn_subtitle_ai_reselect_source)
        contentGroup = findViewById(R.id.group_subtitle_ai_content)
        disableTipView = findViewById(R.id.tv_subtitle_ai_disable)
        disableTipView.visibility = GONE
    }

    fun bindState(
        currentData: VideoSubtitleInfo?,
        aiCheckData: VideoSubtitleAICheckData,
        selectLanguage: BooleanCallback<Boolean, Unit>,
        onSelect: BinaryAction<String, String, Unit>
    ) {
        // When subtitles are unsupported, every other control is hidden and nothing else is bound.
        if (!aiCheckData.supportSubtitle) {
            disableTipView.visibility = VISIBLE
            contentGroup.visibility = GONE
            reSelectSourceButton.visibility = GONE
            selectSourceButton.visibility = GONE
            return
        }
        disableTipView.visibility = GONE
        // With no AI info and a blank default language, there is no source to display, so only the
        // entry button is offered.
        if (currentData?.aiInfo == null && aiCheckData.defaultLang.isBlank()) {
            selectSourceButton.visibility = VISIBLE
            contentGroup.visibility = GONE
            reSelectSourceButton.visibility = GONE
            selectSourceButton.setOnClickListener { selectLanguage.invoke(false) }
        } else {
            selectSourceButton.visibility = GONE
            contentGroup.visibility = VISIBLE
            val selectTranslateButton = findViewById<View>(R.id.btn_subtitle_ai_select_translate)
            selectTranslateButton.setOnClickListener { selectLanguage.invoke(true) }
            // The source comes from aiInfo when it is non-blank, otherwise from
            // aiCheckData.defaultLang. The !! is reached only when the source is non-blank, so
            // currentData is non-null there. For example, a null aiInfo with defaultLang "ja"
            // gives "ja".
            val defaultLang =
                if (currentData?.aiInfo?.sourceLanguage().isNullOrBlank())
                    aiCheckData.defaultLang else currentData!!.aiInfo.sourceLanguage()
            val sourceLanguageItemView =
                findViewById<VideoSubtitlePanelAiItemView>(R.id.item_subtitle_ai_source_language)
            // The source row counts as selected when the AI source equals the translate language,
            // meaning subtitles are untranslated. Its question icon appears only when the config
            // value is "2".
            sourceLanguageItemView.bindItem(
                VideoSubtitleAICheckData.getLanguageName(defaultLang),
                ResourceUtil.getString(R.string.video_subtitle_automatic_generated),
                !currentData?.aiInfo?.sourceLanguage()
                    .isNullOrBlank() && currentData?.aiInfo?.sourceLanguage() == currentData?.aiInfo?.translateLanguage(),
                aiCheckData,
                PelreTo.getConfig(
                    "video_subtitle_ai_reselect_source", "1"
                ) == "2",
                { selectLanguage.invoke(false) }
            )
            // Passing the source as both arguments requests subtitles in the original language.
            sourceLanguageItemView.setOnClickListener { onSelect.invoke(defaultLang, defaultLang) }
            // With the default "1" the reselect button is shown. With "2" the question icon is
            // shown instead, and any other value shows neither.
            reSelectSourceButton.visibility =
                if (PelreTo.getConfig(
                        "video_subtitle_ai_reselect_source",
                        "1"
                    ) == "1"
                ) VISIBLE else GONE
            reSelectSourceButton.setOnClickListener { selectLanguage.invoke(false) }
            val translateLanguageItemView =
                findViewById<VideoSubtitlePanelAiItemView>(R.id.item_subtitle_ai_translate)

            // Falls back to aiCheckData.defaultTranslate only when aiInfo or its translate
            // language is null. A blank value is handled below.
            var translateLanguage: String =
                currentData?.aiInfo?.translateLanguage() ?: aiCheckData.defaultTranslate
            // The translate row is hidden when the source is "cn" and there is no distinct target.
            if (defaultLang == "cn" && (translateLanguage.isNullOrBlank() || translateLanguage == defaultLang)) {
                translateLanguageItemView.visibility = GONE
            } else {
                translateLanguageItemView.visibility = VISIBLE
                // Pick a translation target that differs from the source language
                if (translateLanguage.isNullOrBlank() || defaultLang == translateLanguage) {
                    // For example, if the source is "ja" and the target is blank, the target
                    // becomes "cn". If "cn" is not in supportTranslateList, the first supported
                    // code other than "ja" is used, or "" when none exists.
                    translateLanguage = if (defaultLang == "cn") "en" else "cn"
                    if (!aiCheckData.supportTranslateList.contains(translateLanguage)) {
                        translateLanguage =
                            aiCheckData.supportTranslateList.firstOrNull { s: String -> s != defaultLang } ?: ""
                    }
                }
                // Selection is judged from the aiInfo values and not from the fallback target, so
                // a computed fallback is never shown as selected.
                translateLanguageItemView.bindItem(
                    VideoSubtitleAICheckData.getLanguageName(translateLanguage),
                    ResourceUtil.getString(R.string.video_subtitle_ai_select_translate),
                    !currentData?.aiInfo?.translateLanguage()
                        .isNullOrBlank() && currentData?.aiInfo?.sourceLanguage() != currentData?.aiInfo?.translateLanguage(),
                    aiCheckData
                )
                // The click sends the target as resolved by the fallback above, not the raw aiInfo
                // value.
                translateLanguageItemView.setOnClickListener {
                    onSelect.invoke(
                        defaultLang,
                        translateLanguage
                    )
                }
            }
        }
    }

    companion object {
        /**
         * The default style attribute passed to ConstraintLayout when none is given.
         */
        const val INITIAL_VALUE = 0
    }
}
