/*
 * Mutable holder that pairs a fixed RequestParam with result fields, all of which start as null or
 * zero until assigned.
 */
package com.alrivik.feature.study.main.practice.model.request

import app.remover.RemoverCacheKey
import camera.question.QuestionRect

class RequestState2(val requestParam: RequestParam) {
    var result: RemoverCacheKey? = null
    var code = 0
    var status = 0
    var errorMessage: String? = null
    var config: QuestionRect? = null
    //字幕
    var subtitle: String? = null
    var imagePath: String? = null
}
