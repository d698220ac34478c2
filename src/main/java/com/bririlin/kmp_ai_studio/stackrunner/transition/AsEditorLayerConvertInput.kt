package com.bririlin.kmp_ai_studio.stackrunner.transition

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftHandle
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftImageRef

/**
 * 图层转换的输入参数
 * @param type 转换器类型
 * @param draft 草稿句柄
 * @param renderImage 渲染图片引用
 */
data class AsEditorLayerConvertInput(
    override val type: String = "layer",
    val draft: DraftHandle? = null,
    val renderImage: DraftImageRef
) : AsEditorConvertInput
