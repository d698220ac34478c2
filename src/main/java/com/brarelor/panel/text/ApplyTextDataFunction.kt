/*
 * Returns a copy of a text layer whose render data carries the given text data, with its shape,
 * font and effect node keys passed through unchanged.
 */
package com.brarelor.panel.text

import app.functions.BooleanCallback
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextData
import app.render.layers.TextLayer

class ApplyTextDataFunction(val textData: TextData) : BooleanCallback<TextLayer, TextLayer> {
    override fun invoke(it: TextLayer): TextLayer {
        val renderData = it.renderData.copy(textData = textData)
        return TextLayer(
            it.shapeNodeWrapperKey,
            it.fontNodeWrapperKey,
            it.effectNodeWrapperKey,
            renderData
        )
    }
}
