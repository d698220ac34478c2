package com.bririlin.kmp_ai_studio.stackrunner.transition

/**
 * AI 生成转换的输入参数
 * @param type 转换器类型
 * @param genInfo AI 生成配置参数的键值对集合
 */
data class AsEditorAIGenerationConvertInput(
    override val type: String,
    val genInfo: HashMap<String, String>
) : AsEditorConvertInput
