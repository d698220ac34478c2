/*
 * Carries an image-processing outcome as an algorithm result or as local result and map paths.
 */
package com.bririlin.kmp_ai_studio.image_editor.context

import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmResult

/**
 * Inherited base fields stay out of equals and copy.
 */
data class EditEventResultValue(
    private val task: ImageProcessTask? = null,
    val result: AlgorithmResult? = null,
    var localResult: String? = null,
    var localResultMap: String? = null,
) : EditEventBaseValue() {
}
