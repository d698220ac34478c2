/*
 * Reads crop, rotation and flip settings from the config, waits a fixed delay, and returns a
 * success result. The result's image path is the current path with suffixes that describe those
 * settings. No pixel data is touched, and every setting is echoed back as a string in the result
 * metadata.
 */
package com.bririlin.kmp_ai_studio.stackrunner.node

import app.imageprocess.ImageContext
import app.imageprocess.ImageResult
import com.bririlin.kmp_ai_studio.stackrunner.framework.BaseNodeImpl
import kotlinx.coroutines.delay
import kotlinx.serialization.json.JsonObject

/**
 * 布局节点
 * 负责裁剪、旋转、翻转等布局调整功能
 */
class LayoutNode(nodeId: String, nodeName: String) : 
    BaseNodeImpl<JsonObject>("layout", nodeId, nodeName, "图像布局调整，包括裁剪、旋转、翻转等", false) {
    
    override suspend fun doExecute(context: ImageContext, config: JsonObject): ImageResult {
        logNodeType("开始布局调整")
        
        // 模拟处理时间
        delay(400)
        
        // 获取布局参数
        val cropX = getFloatParam(config, "crop_x")?.toInt() ?: 0
        val cropY = getFloatParam(config, "crop_y")?.toInt() ?: 0
        // Width and height stay null when absent. This turns off the crop suffix and reports both
        // as auto.
        val cropWidth = getFloatParam(config, "crop_width")?.toInt()
        val cropHeight = getFloatParam(config, "crop_height")?.toInt()
        val rotation = getFloatParam(config, "rotation") ?: 0f
        val flipHorizontal = getBooleanParam(config, "flip_horizontal") ?: false
        val flipVertical = getBooleanParam(config, "flip_vertical") ?: false
        
        logNodeType("布局参数 - 裁剪: $cropX,$cropY ${cropWidth}x${cropHeight}, 旋转: $rotation°, 翻转: H=$flipHorizontal V=$flipVertical")
        
        // 这里仅做模拟，返回模拟的布局调整后图像路径
        val baseImage = context.processedImage ?: context.originalImage
        // The crop suffix needs both width and height. For example, x=10, y=20 and 300x200 give
        // _crop10_20_300x200.
        val cropSuffix = if (cropWidth != null && cropHeight != null) "_crop${cropX}_${cropY}_${cropWidth}x${cropHeight}" else ""
        // Rotation is printed as a float, so 90 yields _rot90.0.
        val rotationSuffix = if (rotation != 0f) "_rot${rotation}" else ""
        val flipSuffix = when {
            flipHorizontal && flipVertical -> "_flipHV"
            flipHorizontal -> "_flipH"
            flipVertical -> "_flipV"
            else -> ""
        }
        
        // Example: base a.png with no crop, rotation 90 and a horizontal flip only gives
        // a.png_layout_rot90.0_flipH.
        val processedImage = "${baseImage}_layout${cropSuffix}${rotationSuffix}${flipSuffix}"
        
        logNodeType("布局调整完成: $processedImage")
        
        return ImageResult.Success(processedImage, mapOf(
            "crop_x" to cropX.toString(),
            "crop_y" to cropY.toString(),
            "crop_width" to (cropWidth?.toString() ?: "auto"),
            "crop_height" to (cropHeight?.toString() ?: "auto"),
            "rotation" to rotation.toString(),
            "flip_horizontal" to flipHorizontal.toString(),
            "flip_vertical" to flipVertical.toString(),
            "processing_time" to "400"
        ))
    }
}
