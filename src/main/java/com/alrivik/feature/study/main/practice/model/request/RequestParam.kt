/*
 * Immutable value holding a request's expected page, its page source and a default rectangle.
 */
package com.alrivik.feature.study.main.practice.model.request

import android.graphics.RectF
import camera.question.PageSource
import com.alrivik.feature.study.main.practice.model.PageExpect

data class RequestParam(
    val expect: PageExpect,
    val source: PageSource,
    val defaultRect: RectF,
)
