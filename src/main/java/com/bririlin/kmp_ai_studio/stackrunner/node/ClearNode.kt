/*
 * Decodes a JSON config that lists render kinds to reset, then hands a null filter, or an empty
 * effect, mosaic or text list, to the matching render node's apply method on the editor's render
 * delegate. clearAll makes all four of those calls at once without reading any config. Either way
 * the result carries an empty image path.
 */
package com.bririlin.kmp_ai_studio.stackrunner.node

import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.bririlin.kmp_ai_studio.image_editor.render.mosaic.MosaicNode
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorManager
import com.bririlin.kmp_ai_studio.stackrunner.framework.BaseNodeImpl
import com.bririlin.kmp_ai_studio.stackrunner.model.NodeType
import app.config2.ServiceLazyHolder
import app.imageprocess.ImageContext
import app.imageprocess.ImageResult
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.Serializable

/**
 * 清空节点
 * 功能：清空各种图像滤镜效果，包括亮度、对比度、饱和度等调整
 */
class ClearNode(
    nodeId: String,
    nodeName: String,
) : BaseNodeImpl<JsonObject>(
    nodeType = "clear",
    nodeId = nodeId,
    nodeName = nodeName,
    description = "清空各种图像滤镜效果，包括亮度、对比度、饱和度等调整",
) {
    /**
     * Each entry is compared against a NodeType typeName, and names that match no case are
     * skipped.
     */
    @Serializable
    data class ClearData(
        val clear:List<String>,
    )

    companion object{
        @Deprecated("这种方式比较恶心，违背框架本意，但目前没有更好的实现了......")
        suspend fun clearAll(){
            FilterNode.applyFilter(null, AsEditorManager.renderDelegate)
            EffectNode.applyEffect(emptyList(), AsEditorManager.renderDelegate)
            MosaicNode.applyMosaic(null, AsEditorManager.renderDelegate)
            TextNode.applyText(emptyList(), AsEditorManager.renderDelegate)
        }
    }

    override suspend fun doExecute(
        imageContext: ImageContext,
        config: JsonObject
    ): ImageResult {
        // The clear property has no default, so a config without it fails here before any render
        // call is made.
        val clearRenderData = ServiceLazyHolder.primaryStore.decodeFromJsonElement(
            ClearData.serializer(),
            config
        )
        // Entries run in list order and duplicates are not merged: a list holding the FILTER
        // typeName twice calls applyFilter(null) twice.
        for (clear in clearRenderData.clear){
            when(clear){
                NodeType.FILTER.typeName -> FilterNode.applyFilter(null, AsEditorManager.renderDelegate)
                // BEAUTY and COLOR both send the same empty list to applyEffect, so a list naming
                // both makes that call twice.
                NodeType.BEAUTY.typeName -> EffectNode.applyEffect(emptyList(), AsEditorManager.renderDelegate)
                NodeType.COLOR.typeName -> EffectNode.applyEffect(emptyList(), AsEditorManager.renderDelegate)
                NodeType.MOSAIC.typeName -> MosaicNode.applyMosaic(null, AsEditorManager.renderDelegate)
                NodeType.TEXT.typeName -> TextNode.applyText(emptyList(), AsEditorManager.renderDelegate)
            }

        }

        // Empty path and empty result value, because this node's only output is its effect on the
        // render delegate.
        return ImageResult.Success("", mapOf("result" to ""))
    }
}
