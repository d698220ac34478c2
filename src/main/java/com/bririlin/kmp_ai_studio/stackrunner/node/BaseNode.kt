/*
 * Simulates basic image processing without touching pixel data. After a fixed 300 ms delay it
 * reads optional size, format and quality params and builds an output path string from them. That
 * path and the values actually used are returned as Success metadata.
 */
package com.bririlin.kmp_ai_studio.stackrunner.node

import app.imageprocess.ImageContext
import app.imageprocess.ImageResult
import com.bririlin.kmp_ai_studio.stackrunner.framework.BaseNodeImpl
import kotlinx.coroutines.delay
import kotlinx.serialization.json.JsonObject as CmsDataConfig

/**
 * 基础节点实现类
 * 处理一些基本的图像处理操作，如：图像尺寸调整、格式转换、质量调整等
 */
class BaseNode(
    nodeId: String,
    nodeName: String
) : BaseNodeImpl<CmsDataConfig>(
    nodeType = "base",
    nodeId = nodeId,
    nodeName = nodeName,
    description = "图像基础处理，包括尺寸调整、格式转换等"
) {
    
    override suspend fun doExecute(imageContext: ImageContext, params: CmsDataConfig): ImageResult {
        logNodeType("开始基础图像处理")
        
        // 模拟基础处理操作
        delay(300) // 模拟处理时间
        
        // 获取处理参数
        val resizeWidth = getFloatParam(params, "resize_width")?.toInt()
        // Sizes arrive as floats and are truncated, so 640.9 becomes 640.
        val resizeHeight = getFloatParam(params, "resize_height")?.toInt()
        val format = getStringParam(params, "format") ?: "jpeg"
        val quality = getFloatParam(params, "quality")?.toInt() ?: 90
        
        logNodeType("基础处理参数 - 尺寸: ${resizeWidth}x${resizeHeight}, 格式: $format, 质量: $quality")
        
        // 生成输出图像路径（模拟）
        val outputPath = "${imageContext.originalImage}_base_${format}_q$quality" + 
            if (resizeWidth != null && resizeHeight != null) "_${resizeWidth}x${resizeHeight}" else "_original"
        
        logNodeType("基础处理完成: $outputPath")
        
        // With originalImage a.png, format png, quality 80 and sizes 640 and 480, the path is
        // a.png_base_png_q80_640x480; if either size is missing it ends in _original.
        // processing_time repeats the fixed delay rather than a measured time.
        val resultData = mapOf(
            "resize_width" to (resizeWidth?.toString() ?: "original"),
            "resize_height" to (resizeHeight?.toString() ?: "original"),
            "format" to format,
            "quality" to quality.toString(),
            "processing_time" to "300"
        )
        
        return ImageResult.Success(
            outputImage = outputPath,
            metadata = resultData
        )
    }
}
