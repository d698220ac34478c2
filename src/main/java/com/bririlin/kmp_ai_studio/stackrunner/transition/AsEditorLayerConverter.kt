package com.bririlin.kmp_ai_studio.stackrunner.transition

import app.imageprocess.WorkflowNode
import com.bririlin.kmp_ai_studio.stackrunner.model.NodeType
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Turns the applied layers of a draft image into a chain of workflow nodes: each layer becomes a
 * node of its type whose params carry the layer's own params plus "key" (its image key) and
 * "preKey" (the previous layer's key, absent for the first), the pairing layersSequence yields.
 */
class AsEditorLayerConverter : AsEditorConverter<AsEditorLayerConvertInput> {
    override val type: String
        get() = "layer"

    override fun convert(inputs: AsEditorLayerConvertInput): List<WorkflowNode<*>> {
        val steps = sequence { layersSequence(inputs.renderImage.layerImageKeys(), inputs) }
        return steps.filter { it.third.apply }.map { (preKey, key, layer) ->
            val nodeType = NodeType.entries.firstOrNull {
                it.typeName == layer.type || it.name.equals(layer.type, ignoreCase = true)
            } ?: NodeType.BASE
            val params = buildMap {
                putAll(layer.params)
                put("key", JsonPrimitive(key))
                if (preKey != null) put("preKey", JsonPrimitive(preKey))
            }
            WorkflowNode(nodeType, layer.layerId, layer.createTime, JsonObject(params))
        }.toList()
    }
}
