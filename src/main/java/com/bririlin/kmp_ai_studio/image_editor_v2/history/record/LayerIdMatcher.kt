/*
 * Predicate that is true when a text layer's renderData.renderId equals the stored layerId, by
 * exact string equality.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.history.record

import app.render.layers.TextLayer

internal class LayerIdMatcher(
    private val layerId: String
) : (TextLayer) -> Boolean {
    override fun invoke(layer: TextLayer): Boolean {
        return layer.renderData.renderId == layerId
    }
}
