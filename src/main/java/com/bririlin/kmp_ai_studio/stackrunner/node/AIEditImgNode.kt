/*
 * Runs a prompt-driven AI image edit as a workflow node. The JSON params are first converted into
 * plain values, and the input path is taken from the context and read into bytes. The bytes go to
 * ImageGen when contentType is PIC_TO_PIC and to PromptEdit otherwise. validate only checks that a
 * prompt exists, while doExecute checks the prompt and the input image again and returns
 * ImageResult.Error for them. A run succeeds only when the algorithm result has a non-blank result
 * image URL, which becomes the output image, with timing and the prompt in the metadata.
 */
package com.bririlin.kmp_ai_studio.stackrunner.node

import app.files.fileService
import app.files.fromPath
import app.imageprocess.ImageContext
import app.imageprocess.ImageResult
import app.network2.AppInfo
import app.network2.RequestIdGenerator
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.ImageGen
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.PromptEdit
import com.bririlin.kmp_ai_studio.stackrunner.framework.BaseNodeImpl
import com.bririlin.kmp_ai_studio.stackrunner.model.NodeType
import kotlinx.io.buffered
import kotlinx.io.readByteArray
import kotlinx.serialization.json.JsonObject as CmsDataConfig
import kotlinx.serialization.json.JsonPrimitive as DeepLinkRouter

/**
 * AI修改图像节点实现类
 * 
 * 支持的参数：
 * - prompt: 修改提示词
 * - taskType: 任务类型
 * - contentType: 内容类型
 * - materialStyle: 素材风格
 */
class AIEditImgNode(
    nodeId: String,
    nodeName: String
) : BaseNodeImpl<CmsDataConfig>(
    nodeType = NodeType.AI_EDIT_IMG.typeName,
    nodeId = nodeId,
    nodeName = nodeName,
    description = "使用AI技术根据提示词修改现有图像"
) {
    
    /**
     * Only prompt is checked here; doExecute tests the converted prompt again and reports its
     * absence as an ImageResult.Error instead of failing.
     */
    override fun validate(params: CmsDataConfig): Boolean {
        // 验证必需的prompt参数
        val prompt = getStringParam(params, "prompt")
        return !prompt.isNullOrBlank()
    }
    
    override suspend fun doExecute(imageContext: ImageContext, params: CmsDataConfig): ImageResult {
        logNodeType("开始AI图像修改")
        
        // The start time is taken before parameter conversion and file reading, so processing_time
        // includes reading the image as well as the algorithm call.
        val startTime = System.currentTimeMillis()
        
        // 将参数值转换为字符串、布尔或数字
        val args = params.mapValues { (_, value) ->
            when (value) {
                is DeepLinkRouter -> {
                    // Order matters: a quoted JSON string stays text even when it reads "true" or
                    // "12", so only unquoted literals become Boolean, Int or Double. Example:
                    // {"prompt":"sky","n":3,"w":0.5,"f":false} gives "sky", 3, 0.5 and false.
                    when {
                        value.hasText() -> value.text()
                        value.text() == "true" -> true
                        value.text() == "false" -> false
                        else -> {
                            // 尝试转换数字类型
                            try {
                                value.text().toInt()
                            } catch (e: NumberFormatException) {
                                // A number that is not a whole Int, such as 2.5, falls through to
                                // Double; a value that parses as neither, such as JSON null, stays
                                // as its text.
                                try {
                                    value.text().toDouble()
                                } catch (e: NumberFormatException) {
                                    value.text()
                                }
                            }
                        }
                    }
                }
                else -> value.toString()
            }
        }
        
        // 打印处理的参数信息
        args.forEach { (key, value) ->
            logNodeType("参数: $key = $value")
        }
        
        // 获取必需的prompt参数
        val prompt = args["prompt"]?.toString()
        // Every converted value is stringified before this check, so an unquoted prompt such as 42
        // passes as "42".
        if (prompt.isNullOrBlank()) {
            return ImageResult.Error(
                "缺少必要参数: prompt",
                mapOf("error_type" to "missing_parameter")
            )
        }
        
        // 获取输入图像URL
        val imageUrl = imageContext.processedImage ?: imageContext.originalImage
        // A processed image from an earlier step wins over the original; a blank path stops the
        // node before any file is opened.
        if (imageUrl.isBlank()) {
            return ImageResult.Error(
                "缺少输入图像",
                mapOf("error_type" to "missing_input_image")
            )
        }
        
        // 可选参数
        val contentType = args["contentType"]?.toString()
        val materialStyle = args["materialStyle"]?.toString()
        
        // 创建算法上下文
        val algorithmArgs = HashMap<String, Any>()

        // 添加session_id
        algorithmArgs["session_id"] = RequestIdGenerator.sessionId.toString()
        // 添加device_id
        algorithmArgs["utdid"] = AppInfo.getDeviceId()

        // The stats are handed over as strings, so the session and device ids are stringified
        // first.
        val context = Algorithm.Context(stats = algorithmArgs.mapValues { it.value.toString() })
        
        // 读取输入图像为字节数组
        val srcImage = fileService.openSource(fromPath(imageUrl)).buffered().use {
            // The whole image is held in memory as bytes; use closes the buffered source even if
            // reading throws.
            it.readByteArray()
        }
        
        // Only the exact, case-sensitive value PIC_TO_PIC selects ImageGen; any other or missing
        // contentType goes to PromptEdit.
        val result = if ("PIC_TO_PIC" == contentType) {
            // 图片生成图片（PIC_TO_PIC）- 使用ImageGen
            logNodeType("使用ImageGen进行图生图处理")
            
            // A missing, blank or "0" style becomes "default", so a style sent as the JSON number
            // 0 (converted to Int 0, then "0") counts as omitted.
            val validMaterialStyle = if (materialStyle.isNullOrBlank() || materialStyle == "0") {
                "default"
            } else {
                materialStyle
            }
            
            val algorithm = ImageGen(prompt, validMaterialStyle)
            val inputImage = Algorithm.InputImage.Bytes(srcImage)
            algorithm.processImage(inputImage, context)
        } else {
            // 图像编辑逻辑 - 使用PromptEdit
            logNodeType("使用PromptEdit进行图像编辑处理")
            
            val taskType = args["taskType"]?.toString()
            // The two-argument PromptEdit is used only for a non-blank taskType.
            val algorithm = if (taskType.isNullOrBlank()) {
                PromptEdit(prompt)
            } else {
                PromptEdit(prompt, taskType)
            }
            
            val inputImage = Algorithm.InputImage.Bytes(srcImage)
            algorithm.processImage(inputImage, context)
        }
        
        val processingTime = System.currentTimeMillis() - startTime
        
        // 获取到结果图像URL即视为成功
        val success = !result?.resultImageUrl?.toString().isNullOrBlank()
        
        logNodeType("AI图像修改完成: $result, 处理时间: ${processingTime} ms, 成功状态: $success")
        
        // Success depends only on a non-blank resultImageUrl: a null result or a null or blank URL
        // leads to the Error branch.
        return if (success) {
            val simpleResultData = mapOf(
                "processing_time" to processingTime.toString(),
                "success" to "true",
                "prompt" to prompt,
                "result" to result
            )
            
            // 取结果图像URL
            val imageUrl = result?.resultImageUrl.toString()
            
            // The raw result object is stored in the metadata next to the string entries for time,
            // success flag and prompt.
            ImageResult.Success(
                outputImage = imageUrl,
                metadata = simpleResultData.filterValues { it != null } as Map<String, Any>
            )
        } else {
            val errorMessage = when (result) {
                is AlgorithmEditResult -> "图像修改失败，未获取到有效结果"
                else -> "图像修改失败，未获取到有效结果"
            }
            
            // Failure metadata holds only the elapsed time and success false, and the message is
            // the same whatever result type came back.
            ImageResult.Error(
                errorMessage,
                mapOf(
                    "processing_time" to processingTime.toString(),
                    "success" to "false"
                )
            )
        }
    }
}

// The text forms of a JSON parameter value the conversion above reads.
private fun DeepLinkRouter.hasText(): Boolean = isString
/**
 * content is the raw text for every primitive kind, so a JSON number 3 yields "3" and JSON null
 * yields "null".
 */
private fun DeepLinkRouter.text(): String = content
