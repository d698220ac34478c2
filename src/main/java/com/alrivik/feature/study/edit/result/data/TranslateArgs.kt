package com.alrivik.feature.study.edit.result.data

/**
 * Pair of language codes for one translate request; origin is carried through untouched and has no
 * behaviour in this file.
 */
data class TranslateArgs(val sourceLang: String, val targetLang: String, val origin: Boolean)
