/*
 * Value pair of question id and page id, compared by both.
 */
package com.alrivik.feature.study.main.practice.model

data class EditingIndex(val questionId: String, val pageId: String)
