/*
 * Immutable snapshot of one question page that the UI renders, rebuilt as a whole from the page
 * model.
 */
package com.alrivik.feature.study.main.practice.vmodel

import camera.question.QuestionRect
import com.alrivik.feature.study.main.practice.model.PageState

data class QuesPageState(
    val id: String,
    val loading: Boolean,
    val state: PageState,
    val originImageId: String?,
    val imageId: String?,
    val question: QuestionRect?,
    val captureRotation: Int,
    val removeHandwrite: Boolean
)
