/*
 * Reads a list of JSON text-node descriptions from the node config and turns each one into zero or
 * more render nodes. It then applies them through the editor's render delegate and turns any
 * failure into an error result.
 */
package com.bririlin.kmp_ai_studio.stackrunner.node

import app.imageprocess.ImageContext
import app.imageprocess.ImageResult
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorManager
import com.bririlin.kmp_ai_studio.stackrunner.framework.BaseNodeImpl
import com.bririlin.kmp_ai_studio.stackrunner.model.NodeType
import image.result.AsResult
import image.result.map
import app.config2.ServiceLazyHolder.primaryStore as defaultJson
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonObject

class HSTextNode(nodeId: String, nodeName: String = "火山文字") : BaseNodeImpl<JsonObject>(
    NodeType.TEXT.typeName, nodeId, nodeName, "火山文字", false) {

    override suspend fun doExecute(
        context: ImageContext,
        config: JsonObject
    ): ImageResult {
        // A missing or malformed textNodes entry is caught and treated as an empty list, so the
        // node does not fail.
        val textNodes = config["textNodes"]?.let {
            try {
                defaultJson.decodeFromJsonElement(ListSerializer(JsonObject.serializer()), it)
            } catch (_: Throwable) {
                null
            }
        } ?: emptyList()

        // mapNotNull drops entries that the decoder rejects, while flatMap lets one decoded entry
        // expand into several render nodes.
        val renderNodes = textNodes.asSequence()
            .mapNotNull(NodeJsonDecoder(this))
            .flatMap(TextNodeListMapper())
            .toList()

        val result = TextNode.applyText(renderNodes, AsEditorManager.renderDelegate)
            .map { ImageResult.Success("", mapOf("filter_type" to "filterType")) }

        // getOrThrow raises the failure from applyText. Its message becomes the error text, with a
        // fixed fallback when the message is null.
        return try {
            result.getOrThrow()
        } catch (e: Throwable) {
            ImageResult.Error(e.message ?: "火山文字应用失败")
        }
    }
}
