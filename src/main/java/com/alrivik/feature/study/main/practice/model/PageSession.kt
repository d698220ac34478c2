package com.alrivik.feature.study.main.practice.model

import app.remover.RemoverCacheKey
import camera.question.QuestionRect

/**
 * 页面状态；
 */
class PageSession {
    var imageKey: RemoverCacheKey? = null
    var state = PageState.IDEA

    // auto_crop and rect
    var isAutoCrop = false
    /**
     * The expectation of the last request started, compared with the model's current expectation.
     */
    var expect: PageExpect? = null
    var originalRect: QuestionRect? = null

    // currentRect if user change crop rect
    private var cropRectValue: QuestionRect? = null

    // current crop rect;
    var cropRect: QuestionRect?
        get() = cropRectValue ?: originalRect
        set(value) {
            cropRectValue = value
        }

    var index = 0
    var total = 0
}
