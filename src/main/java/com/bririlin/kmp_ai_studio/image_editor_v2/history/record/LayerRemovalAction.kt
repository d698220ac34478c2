/*
 * Defines a list-editing callback for modifyLayers that removes every text layer that
 * LayerIdMatcher accepts for the stored id.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.history.record

import app.render.layers.TextLayer

class LayerRemovalAction(@JvmField val layerId: String) : (ArrayList<TextLayer>) -> Unit {
    override fun invoke(layers: ArrayList<TextLayer>) {
        layers.removeAll(LayerIdMatcher(layerId))
    }
}
