/*
 * Reads sticker type, id, position, scale and rotation from the config, with a default for each
 * one, then waits a fixed delay. It returns a success result whose path appends all these values
 * to the current image path, and it echoes them back as metadata.
 */
package com.bririlin.kmp_ai_studio.stackrunner.node

import app.imageprocess.ImageContext
import app.imageprocess.ImageResult
import com.bririlin.kmp_ai_studio.stackrunner.framework.BaseNodeImpl
import kotlinx.coroutines.delay
import kotlinx.serialization.json.JsonObject

/**
 * 贴纸节点
 * 负责添加贴纸、表情包等装饰元素功能
 */
class StickerNode(nodeId: String, nodeName: String) : 
    BaseNodeImpl<JsonObject>("sticker", nodeId, nodeName, "添加贴纸、表情包等装饰元素", false) {
    
    override suspend fun doExecute(context: ImageContext, config: JsonObject): ImageResult {
        logNodeType("开始添加贴纸")
        
        // 模拟处理时间
        delay(300)
        
        // 获取贴纸参数
        val stickerType = getStringParam(config, "sticker_type") ?: "emoji"
        val stickerId = getStringParam(config, "sticker_id") ?: "smile"
        // Positions are cut to whole numbers, so 12.9 becomes 12. A missing value defaults to 50.
        val positionX = getFloatParam(config, "position_x")?.toInt() ?: 50
        val positionY = getFloatParam(config, "position_y")?.toInt() ?: 50
        val scale = getFloatParam(config, "scale") ?: 1.0f
        val rotation = getFloatParam(config, "rotation") ?: 0f
        
        logNodeType("贴纸参数 - 类型: $stickerType, ID: $stickerId, 位置: $positionX,$positionY, 缩放: $scale, 旋转: $rotation")
        
        // 这里仅做模拟，返回模拟的贴纸添加后图像路径
        val baseImage = context.processedImage ?: context.originalImage
        // Example: base a.png with all defaults gives a.png_sticker_emoji_smile_50_50_s1.0_r0.0.
        val processedImage = "${baseImage}_sticker_${stickerType}_${stickerId}_${positionX}_${positionY}_s${scale}_r${rotation}"
        
        logNodeType("贴纸添加完成: $processedImage")
        
        // processing_time repeats the delay above as text, so change the two together.
        return ImageResult.Success(processedImage, mapOf(
            "sticker_type" to stickerType,
            "sticker_id" to stickerId,
            "position_x" to positionX.toString(),
            "position_y" to positionY.toString(),
            "scale" to scale.toString(),
            "rotation" to rotation.toString(),
            "processing_time" to "300"
        ))
    }
}
