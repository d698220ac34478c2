package com.alrivik.feature.study.edit.result.data

/**
 * Pair of language codes for one translate request; origin is carried through untouched and has no
 * behaviour in this file.
 */
data class TranslateArgs(val sourceLang: String, val targetLang: String, val origin: Boolean) {
    /** Valid when both language codes are set (a request can be built from it). */
    fun isValid(): Boolean = sourceLang.isNotEmpty() && targetLang.isNotEmpty()
}
