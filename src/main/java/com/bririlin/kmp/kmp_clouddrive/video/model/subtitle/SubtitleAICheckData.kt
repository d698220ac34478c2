/*
 * Holds a subtitle capability response decoded from JSON and turns language codes into Chinese
 * display labels. Comma-separated code strings become lists, the default language is kept only if
 * the full-name table knows it, and the companion helpers read the two private tables below.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model.subtitle

import app.config2.StringToBooleanSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SubtitleAICheckData(
    @SerialName("default_lang") var defaultLanguage: String = "",
    @SerialName("support_langs") var supportLanguages: String? = "",
    @SerialName("support_translate") var supportTranslate: String? = "",
    @SerialName("user_right") var userRight: String = "",
    @SerialName("support_subtitle") @Serializable(with = StringToBooleanSerializer::class) var supportSubtitle: Boolean = false,
    var defaultTranslate: String = "",
    @SerialName("support_auto_subtitle") var supportAutoSubTitle: Boolean = false,
    @SerialName("subtitle_play_info") var playInfo: SubtitlePlayInfo? = null,//字幕播放信息
) {
    companion object {
        /**
         * "cn" gets a fixed label. Any other code is 中 plus its short label, so "en" gives "中英"
         * and an unknown code gives just "中".
         */
        fun getLanguageMixName(sourceLang: String): String {
            return if(sourceLang == "cn") "中英" else "中"+languageMixMap.getOrElse(sourceLang){""}
        }
        /**
         * A null or unknown code yields an empty string.
         */
        fun getLanguageName(languageCode: String?) = languageMap.getOrElse(languageCode ?: ""){""}
    }

    fun getDefaultLang() : String {
        if(languageMap.containsKey(defaultLanguage)) return defaultLanguage
        return ""
    }

    /**
     * Entries are not trimmed and empty ones are kept, so "en,,ja" gives ["en", "", "ja"].
     */
    fun getSupportLanguageList() = if(supportLanguages.isNullOrBlank()) emptyList() else supportLanguages!!.split(',')

    fun getSupportTranslateList() = if(supportTranslate.isNullOrBlank()) emptyList() else supportTranslate!!.split(',')
}

private val languageMap = mapOf(
    "cn" to "中文",
    "en" to "英文",
    "mix_cn_en"  to "中英混合",
    "cn_cantonese" to "粤语",
    "ja" to "日语",
    "ko" to "韩语",
    "ru" to "俄语",
    "fr" to "法语",
    "es" to "西班牙语",
    "vi" to "越南语",
    "ar" to "阿拉伯语",
    "cn_xinanese" to "西南官话",
    "cn_henanese" to "河南",
    "cn_uyghur" to "维吾尔语",
    "cn_tibetan" to "藏语",
    "de" to "德语", // 德语
    "it" to "意大利语", // 意大利语
    "th" to "泰语", // 泰语
)

/**
 * Codes missing here, such as "mix_cn_en" or "cn_henanese", get no short label.
 */
private val languageMixMap = mapOf(
    "cn_cantonese" to "粤",
    "cn" to "中",
    "en" to "英",
    "cn_uyghur" to "维",
    "cn_tibetan" to "藏",
    "ja" to "日",
    "ko" to "韩",
    "ru" to "俄",
    "fr" to "法",
    "es" to "西",
    "vi" to "越",
    "ar" to "阿",
    "de" to "德",
    "it" to "意",
    "th" to "泰",
)
