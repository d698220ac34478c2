/*
 * Decodes a ColorLayer from the JSON config, turns its render data into an effect render list, and
 * applies that list to the editor's render delegate. ClearNode sends an empty list through this
 * same applyEffect call for both the beauty and color names.
 */
package com.bririlin.kmp_ai_studio.stackrunner.node

import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorManager
import com.bririlin.kmp_ai_studio.stackrunner.framework.BaseNodeImpl
import com.bririlin.kmp_ai_studio.stackrunner.model.NodeType
import app.config2.ServiceLazyHolder
import converter.RenderListConverter
import app.imageprocess.ImageContext
import app.imageprocess.ImageResult
import app.render.layers.ColorLayer
import kotlinx.serialization.json.JsonObject

/**
 * 调色节点类，继承自BaseNodeImpl基类
 * 负责将调色参数转换为效果并应用到渲染
 */
class ColorNode(
    nodeId: String,
    nodeName: String = "调色",
) : BaseNodeImpl<JsonObject>(
    nodeType = NodeType.COLOR.typeName,
    nodeId = nodeId,
    nodeName = nodeName,
    description = "调色"
) {

    override suspend fun doExecute(
        imageContext: ImageContext,
        config: JsonObject
    ): ImageResult {
        val colorLayer = ServiceLazyHolder.primaryStore.decodeFromJsonElement(
            ColorLayer.serializer(),
            config
        )

        // imageContext is never read, so the only input to rendering is the decoded layer.
        val renderList = RenderListConverter.convertColorLayer(colorLayer.renderData)
        EffectNode.applyEffect(renderList, AsEditorManager.renderDelegate)

        // Fixed path and map values that do not depend on the config.
        return ImageResult.Success("", mapOf("key" to "test"))
    }
}
