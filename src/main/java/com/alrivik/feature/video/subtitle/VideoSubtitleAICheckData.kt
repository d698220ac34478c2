/*
 * Holds the subtitle capability response that fastjson fills from JSON keys, and turns it into
 * lists, a checked default language and panel styling. The comma-separated language fields become
 * lists through getters. userRight picks the icons, backgrounds, corner overlays and text colors
 * for the subtitle panel. convert() copies the fields into SubtitleAICheckData in a fixed
 * positional order.
 */
package com.alrivik.feature.video.subtitle

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

import androidx.annotation.DrawableRes
import androidx.annotation.Keep

import app.subtitle.SubtitleLanguages

import com.alibaba.fastjson.annotation.JSONField
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.SubtitleAICheckData
import com.alrivik.ui.resource.ResourceUtil

import app.sysinfo.DimenUtil

@Keep
class VideoSubtitleAICheckData {
    @JSONField(name = "support_subtitle")
    var supportSubtitle = false

    @JSONField(name = "default_lang")
    var defaultLanguage= ""

    @JSONField(name = "support_langs")
    var supportLanguages: String? = ""

    @JSONField(name = "support_translate")
    var supportTranslate: String? = ""

    @JSONField(name = "user_right")
    var userRight= ""

    /**
     * Marked serialize = false, so it is left out when this object is written to JSON; it starts
     * empty and reaches convert() as the last argument.
     */
    @JSONField(serialize = false)
    var defaultTranslate = ""

    /**
     * The arguments are positional, so their order must match the SubtitleAICheckData constructor;
     * swapping two of the same-typed string fields would compile and silently mix them up.
     */
    fun convert() : SubtitleAICheckData {
        return SubtitleAICheckData(
            defaultLanguage, supportLanguages, supportTranslate, userRight, supportSubtitle, defaultTranslate
        )
    }

    /**
     * Null or blank input gives an empty list; otherwise it splits on commas without trimming, so
     * "en, ja" yields "en" and " ja".
     */
    val supportLanguageList :List<String>
        get() {
            val languages = supportLanguages
            if (languages == null || languages.isBlank()) {
                return emptyList()
            }
            return languages.split(',')
        }

    /**
     * Follows the same null, blank and splitting rules as supportLanguageList.
     */
    val supportTranslateList :List<String>
        get() {
            val translate = supportTranslate
            if (translate == null || translate.isBlank()) {
                return emptyList()
            }
            return translate.split(',')
        }

    /**
     * Returns an empty string when defaultLanguage is not a key of the SubtitleLanguages name map.
     */
    val defaultLang : String
        get() = if (SubtitleLanguages.getLanguageNames().containsKey(defaultLanguage)) defaultLanguage else ""

    @DrawableRes
    fun getQuestionDrawable(isSelected: Boolean): Int {
        // Only "zvip" has its own icons; every other userRight value shares the plain question
        // mark.
        return when (userRight) {
            "zvip" -> {
                if (isSelected) {
                    R.drawable.video_icon_subtitle_question_mark_svip_plus_select
                } else {
                    R.drawable.video_icon_subtitle_question_mark_svip_plus
                }
            }
            else -> R.drawable.video_icon_subtitle_question_mark
        }
    }

    val userRightDrawable: Drawable?
        get() {
            // Any userRight other than the three listed tiers passes an empty name on to
            // getDrawableByName.
            val imageName = when (userRight) {
                "free_limit" -> "video_subtitle_panel_item_language_corner_free_limit.png"
                "svip" -> "video_subtitle_panel_item_language_corner_svip.png"
                "zvip" -> "video_subtitle_panel_item_language_corner_zvip.png"
                else -> ""
            }
            return ResourceUtil.getDrawableByName(imageName)
        }

    fun getBackgroundDrawable(isSelected: Boolean): Drawable? {
        // A selected "zvip" item uses a prepared resource; every other case builds a new
        // GradientDrawable on each call.
        if (userRight == "zvip" && isSelected) {
            return ResourceUtil.getDrawable(R.drawable.video_subtitle_ai_languageb_item_bg)
        }
        val drawable = GradientDrawable()
        drawable.setColor(-13750738)
        drawable.setCornerRadius(ResourceUtil.dp(8f).toFloat())
        // Only selected items get a 2dp stroke; "free_limit" and "svip" share one stroke color and
        // the remaining tiers use another.
        if (isSelected) {
            val color = when (userRight) {
                "free_limit", "svip" -> -7771
                else -> -1
            }
            drawable.setStroke(DimenUtil.dp(2f), color)
        }
        return drawable
    }

    fun getZvipCornerDrawable(isSelected: Boolean): Drawable? {
        // Returns null for every userRight other than "zvip", so callers must cope with having no
        // overlay.
        if (userRight == "zvip") {
            return if (isSelected)
                ResourceUtil.getDrawableByName("video_subtitle_panel_item_bg_corner_zvip_selected.png")
            else
                ResourceUtil.getDrawableByName("video_subtitle_panel_item_bg_corner_zvip.png")
        }
        return null
    }

    fun getTitleTextColor(isSelected: Boolean): Int {
        // "zvip" changes color only when selected; unselected, it matches "free_limit" and "svip".
        return when (userRight) {
            "free_limit", "svip" -> -7771
            "zvip" -> if (isSelected) -11777173 else -7771
            else -> -1
        }
    }

    fun getTipTextColor(isSelected: Boolean): Int {
        // Groups the tiers the same way as getTitleTextColor.
        return when (userRight) {
            "free_limit", "svip" -> 0x42FFE1A5.toInt()
            "zvip" -> if (isSelected) 0x804C4B6B.toInt() else 0x42FFE1A5.toInt()
            else -> 0x42FFFFFF.toInt()
        }
    }

    companion object {
        /**
         * A null code and a code missing from the name map both give "".
         */
        fun lookupLanguageName(language: String?): String {
            return language?.let {
                SubtitleLanguages.getLanguageNames()[it]
            } ?: ""
        }

        fun getLanguageName(language: String?): String = lookupLanguageName(language)
    }
}
