/*
 * Carries updated image and image-map strings with an optional render callback on the base event
 * fields.
 */
package com.bririlin.kmp_ai_studio.image_editor.context

import app.functions.BooleanCallback

data class EditEventUpdateValue(
    var updateImage: String = "",
    var updateImageMap: String = "",
    val onRenderImageCallBack: BooleanCallback<String, Unit>? = null
) : EditEventBaseValue()
