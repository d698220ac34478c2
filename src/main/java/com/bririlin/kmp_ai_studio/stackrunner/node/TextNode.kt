/*
 * Checks text-overlay parameters and returns a success result that records the overlay settings.
 * doExecute reads each setting or falls back to a default, waits briefly, and builds the output
 * path by appending the text, size and colour to the current image path; no pixel data is touched
 * here. The result's metadata repeats every resolved setting as a string.
 */
package com.bririlin.kmp_ai_studio.stackrunner.node

import com.bririlin.kmp_ai_studio.stackrunner.framework.BaseNodeImpl
import kotlinx.serialization.json.JsonObject as NodeParams
import app.imageprocess.ImageContext
import app.imageprocess.ImageResult as NodeResult
import kotlinx.coroutines.delay

/**
 * Text Node
 * 处理文字叠加等功能
 */
class TextNode(nodeId: String, nodeName: String) : BaseNodeImpl<NodeParams>(
    "text",
    nodeId,
    nodeName,
    "添加文字水印或文字效果"
) {

    /**
     * Only a non-blank text is required; each numeric setting passes when absent. The font size is
     * cut to an integer before the range check, so 7.9 becomes 7 and fails, while 200.9 becomes
     * 200 and passes.
     */
    override fun validate(params: NodeParams): Boolean {
        val text = getStringParam(params, "text")
        val fontSize = getFloatParam(params, "font_size")?.toInt()
        val positionX = getFloatParam(params, "position_x")
        val positionY = getFloatParam(params, "position_y")
        val opacity = getFloatParam(params, "opacity")

        return !text.isNullOrBlank() && // 必须设置文字内容
                (fontSize == null || fontSize in 8..200) && // 字体大小必须在8-200px之间
                (positionX == null || positionX in 0.0f..1.0f) && // X位置必须在0-1之间
                (positionY == null || positionY in 0.0f..1.0f) && // Y位置必须在0-1之间
                (opacity == null || opacity in 0.0f..1.0f) // 透明度必须在0-1之间
    }

    override suspend fun doExecute(
        imageSource: ImageContext,
        params: NodeParams
    ): NodeResult? {
        logNodeType("开始添加文字水印")

        // The fixed 200 ms pause matches the "processing_time" value of "200" reported in the
        // metadata.
        delay(200) // 模拟文字处理过程

        // 获取文字处理参数
        val text = getStringParam(params, "text") ?: "水印文字"
        val fontSize = getFloatParam(params, "font_size")?.toInt() ?: 24
        val fontColor = getStringParam(params, "font_color") ?: "#FFFFFF"
        val positionX = getFloatParam(params, "position_x") ?: 0.1f
        val positionY = getFloatParam(params, "position_y") ?: 0.9f
        val opacity = getFloatParam(params, "opacity") ?: 0.8f
        val fontFamily = getStringParam(params, "font_family") ?: "Arial"
        val alignment = getStringParam(params, "alignment") ?: "left"

        logNodeType("文字参数 - 内容: $text, 字体: ${fontSize}px $fontFamily, 颜色: $fontColor, 位置: $positionX,$positionY")

        // The processed image is used when present, so this overlay builds on the output of an
        // earlier node; otherwise the original image is used.
        val originalPath = imageSource.processedImage ?: imageSource.originalImage

        // 模拟文字合成
        logNodeType("正在将文字 '$text' 合成到图片上...")
        
        logNodeType("字体设置: ${fontSize}px $fontFamily, 颜色: $fontColor, 透明度: $opacity")
        logNodeType("位置设置: X=$positionX, Y=$positionY, 对齐: $alignment")

        // For "a.png", text "Hello World", size 24 and colour "#FFFFFF", this gives
        // "a.png_with_text_Hello_World_24px_FFFFFF". Only spaces and '#' are replaced.
        val outputPath = "${originalPath}_with_text_${text.replace(" ", "_")}_${fontSize}px_${fontColor.replace("#", "")}"

        logNodeType("文字合成完成，生成新图片: $outputPath")
        logNodeType("文字水印添加完成: $outputPath")

        // Every metadata value is a string, so the numbers are stored with toString, for example
        // 0.1f becomes "0.1".
        return NodeResult.Success(
            outputPath,
            mapOf(
                "text" to text,
                "font_size" to fontSize.toString(),
                "font_color" to fontColor,
                "position_x" to positionX.toString(),
                "position_y" to positionY.toString(),
                "opacity" to opacity.toString(),
                "font_family" to fontFamily,
                "alignment" to alignment,
                "processing_time" to "200",
                "text_applied" to "true"
            )
        )
    }

}
