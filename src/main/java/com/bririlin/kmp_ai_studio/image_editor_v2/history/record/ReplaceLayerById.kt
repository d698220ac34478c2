/*
 * Swaps the first layer whose renderData.renderId equals layerId for transform's result, in place,
 * keeping list size and order.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.history.record

import app.render.layers.TextLayer

internal class ReplaceLayerById(
    private val transform: (TextLayer) -> TextLayer,
    private val layerId: String
) : (ArrayList<TextLayer>) -> Unit {
    override fun invoke(layers: ArrayList<TextLayer>) {
        val index = layers.indexOfFirst { layer ->
            layer.renderData.renderId == layerId
        }
        // With no match, the list is left untouched and transform is never called.
        if (index != -1) {
            val target = layers[index]
            layers[index] = transform(target)
        }
    }
}
