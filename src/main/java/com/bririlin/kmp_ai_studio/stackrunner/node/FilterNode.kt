/*
 * Decodes a FilterLayer from the JSON config, looks up the local file for its resource through
 * AsRDownloader, and builds a render-side filter node that is applied to the editor's render
 * delegate. When the layer has no render data, or the resource has no usable local path, null is
 * applied instead. ClearNode sends that same null to reset the filter.
 */
package com.bririlin.kmp_ai_studio.stackrunner.node

import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode as RenderFilterNode
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorManager
import com.bririlin.kmp_ai_studio.stackrunner.framework.BaseNodeImpl
import app.config2.ServiceLazyHolder
import app.imageprocess.ImageContext
import app.imageprocess.ImageResult
import app.render.layers.FilterLayer
import app.logging2.AppLogger
import kotlinx.serialization.json.JsonObject

/**
 * 滤镜节点类，继承自BaseNodeImpl基类
 * 负责处理图像滤镜效果，包括亮度、对比度、饱和度等调整
 */
class FilterNode(
    nodeId: String,
    nodeName: String,
) : BaseNodeImpl<JsonObject>(
    nodeType = "filter",
    nodeId = nodeId,
    nodeName = nodeName,
    description = "应用各种图像滤镜效果，包括亮度、对比度、饱和度等调整",
) {

    /**
     * Accepts any params, so a malformed config is only caught when decoding in doExecute throws.
     */
    override fun validate(params: JsonObject): Boolean {
        return true
    }

    override suspend fun doExecute(
        imageContext: ImageContext,
        config: JsonObject
    ): ImageResult {
        val filterLayer = ServiceLazyHolder.primaryStore.decodeFromJsonElement(
            FilterLayer.serializer(),
            config
        )

        val filterData = filterLayer.renderData
        // Stays null unless render data exists and its path is non-blank.
        var renderFilterNode: RenderFilterNode? = null
        if (filterData != null) {
            // 滤镜资源本地路径为空时只记录日志，不生成渲染节点
            val path = AsRDownloader.instance.getLocalPath(filterData.refResourceId)
            // Null, empty and whitespace-only paths are all treated as missing.
            if (path.isNullOrBlank()) {
                AppLogger.e("RenderConverter", "${filterData.renderId} convertFilterNode path is null")
            } else {
                renderFilterNode = RenderFilterNode(filterData.renderId, path, filterData.intensityValue, filterData.source)
            }
        }
        // Runs in every case, so a missing layer or path still applies null.
        RenderFilterNode.applyFilter(renderFilterNode, AsEditorManager.renderDelegate)

        return ImageResult.Success("processedImagePath", mapOf("filter_type" to "filterType"))
    }
}
