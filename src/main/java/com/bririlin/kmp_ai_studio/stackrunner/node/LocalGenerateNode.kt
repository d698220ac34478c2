/*
 * Looks up a cached image path by the config's key in the current editor session's canvas holder.
 * The path it finds is returned as the result image.
 */
package com.bririlin.kmp_ai_studio.stackrunner.node

import app.imageprocess.ImageContext
import app.imageprocess.ImageResult
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.stackrunner.framework.BaseNodeImpl
import com.bririlin.kmp_ai_studio.stackrunner.model.NodeType
import com.bririlin.kmp_ai_studio.utils.getString
import kotlinx.serialization.json.JsonObject

class LocalGenerateNode(nodeId: String, nodeName: String = "合并图层") : BaseNodeImpl<JsonObject>(
    NodeType.LAYER_MERGE.typeName, nodeId, nodeName, "合并图层，产生新图片", false) {

    override suspend fun doExecute(
        context: ImageContext,
        config: JsonObject
    ): ImageResult {
        // 获取缓存的图片路径
        val key = config.getString("key")
        // A null or blank key returns early with an empty image path and does not query the cache.
        if (key.isNullOrBlank()) {
            return ImageResult.Success("", mapOf("key" to "test"))
        }

        val canvasCache = EditorSession.accessor.getInstance()
        // If the session, holder or cache lookup gives null at any step, the result is an empty
        // path, which is still reported as success.
        val cachedImagePath = canvasCache?.canvasHolder?.get()?.fetch(key) ?: ""

        return ImageResult.Success(cachedImagePath, mapOf("key" to "test"))
    }
}
